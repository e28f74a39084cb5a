/*
 * Callback with one method taking title, description and exit-code strings.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx.handler;

public abstract interface ForceExitListener {
	public abstract void onForceExit(String title, String description, String exitCode);
}
