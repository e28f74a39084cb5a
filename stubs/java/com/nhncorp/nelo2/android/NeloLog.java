/*
 * Stand-in for the remote log client (outside code): keeps the user id and writes each report to
 * the local log through android.util.Log instead of sending it.
 */
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

public class NeloLog {
    private static final String TAG = "NELO";
    private static String userId = "";

    public static void init(Context context, String serverUrl, int serverPort, String appId, String appVersion) {
        Log.i(TAG, "init " + appId + " " + appVersion + " -> " + serverUrl + ":" + serverPort);
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void info(String code, String message, String location) {
        Log.i(TAG, format(code, message, location));
    }

    public static void warn(String code, String message, String location) {
        Log.w(TAG, format(code, message, location));
    }

    public static void error(String code, String message, String location) {
        Log.e(TAG, format(code, message, location));
    }

    private static String format(String code, String message, String location) {
        return "[" + userId + "] " + code + " " + message + " @" + location;
    }
}
