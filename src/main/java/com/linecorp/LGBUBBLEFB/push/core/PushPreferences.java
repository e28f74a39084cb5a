/*
 * Static reads and writes of two values in the private preferences file "pref_push": a boolean
 * "registered to push server" flag (default false) and the device token string (default null).
 * Each setter opens a new editor and commits right away.
 */
package com.linecorp.LGBUBBLEFB.push.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
    private static final String PREF_PUSH = "pref_push";
    private static final String KEY_REGISTERED_TO_PUSH_SERVER = "key_registered_to_push_server";
    private static final String KEY_DEVICE_TOKEN = "key_push_server_device_token";

    public static void setRegisteredToPushServer(Context context, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_REGISTERED_TO_PUSH_SERVER, value);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    public static boolean hasRegisteredToPushServer(Context context) {
        return getSp(context).getBoolean(KEY_REGISTERED_TO_PUSH_SERVER, false);
    }

    public static void setDeviceToken(Context context, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        // According to SharedPreferences, a null value removes the key, so getDeviceToken then
        // returns its null default.
        editor.putString(KEY_DEVICE_TOKEN, value);
        editor.commit();
    }

    public static String getDeviceToken(Context context) {
        return getSp(context).getString(KEY_DEVICE_TOKEN, null);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSp(context).edit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREF_PUSH, Context.MODE_PRIVATE);
    }

    private PushPreferences() {
    }
}
