/*
 * Reads and writes three field-test values (host, timeout and heartbeat) in one private
 * preferences file. Every accessor reopens that file through getSharedPreferences, so the
 * application context must exist before any call.
 */
package com.linecorp.LGBUBBLEFB.test;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;

public class TestPreferences {
	
	public static final boolean FIELD_TEST_AVAILABLE = false;
	
	public static final String PREFS = "test";
	public static final String HOST = "host";
	public static final String TIMEOUT = "timeout";
	public static final String HEARTBEAT = "heartbeat";
	
	/**
	 * Returns 0 when no host has been saved.
	 */
	public static int getHost() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getInt(HOST, 0);
	}
	
	/**
	 * commit writes synchronously and returns whether the write succeeded; saveTimeout and
	 * saveHeartbeat follow the same pattern.
	 */
	public static boolean saveHost(int host) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(HOST, host);
		return editor.commit();
	}
	
	/**
	 * Defaults to 20000 when unset.
	 */
	public static int getTimeout() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getInt(TIMEOUT, 20000);
	}
	
	public static boolean saveTimeout(int timeout) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(TIMEOUT, timeout);
		return editor.commit();
	}
	
	/**
	 * Defaults to true when unset.
	 */
	public static boolean getHeartbeat() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean(HEARTBEAT, true);
	}
	
	public static boolean saveHeartbeat(boolean heartbeat) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(HEARTBEAT, heartbeat);
		return editor.commit();
	}
	
	/**
	 * Opens the private "test" preferences file; the application context must already exist.
	 */
	public static SharedPreferences getSharedPreferences() {
		return BubblePlayApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
