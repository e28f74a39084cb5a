/*
 * Loads the native library "game" when the class initializes and exposes static native entry
 * points; response simply forwards its key and value to nativeResponse.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx;

public class AppToCocos2dx {
	static {
		try {
			System.loadLibrary("game");
		} catch (ExceptionInInitializerError e) {
		}
	}
	
	public static void response(String key, String value) {
		nativeResponse(key, value);
	}
	
	private static native void nativeResponse(String key, String value);
	public native static void nativeNeloSetUserId(String userId);
	public native static void nativeNeloInit(String product, String project, String platform, int product_ver,String version_string);
	public native static void nativeNeloDestroy();
	
	
}
