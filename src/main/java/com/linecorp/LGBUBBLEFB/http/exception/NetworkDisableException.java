/*
 * Checked exception carrying a message, a cause or both; callers must catch or declare it wherever
 * it is thrown.
 */
package com.linecorp.LGBUBBLEFB.http.exception;

public class NetworkDisableException extends Exception {

	public NetworkDisableException(String msg) {
		super(msg);
	}

	public NetworkDisableException(String msg, Throwable throwble) {
		super(msg, throwble);
	}

	public NetworkDisableException(Throwable throwble) {
		super(throwble);
	}
}
