package com.linecorp.common.android.growthy.util;

/**
 * Growthy's log: debug and error lines through android.util.Log.
 */
public class Log {

    /**
     * Every message goes straight to android.util.Log at the same level, in every build.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
