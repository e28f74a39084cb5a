/*
 * Stand-in for the device-security service (outside code): a plain stand-in that answers as for a
 * clean, unmodified device with its security module up to date.
 */
package com.linecorp.mobilesec.litmus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class LitmusLine {
    public static final String LITMUS_KEY = "LITMUS_RESULT";
    private static final int WHAT_CHEAT = 11000;
    private static final int WHAT_ROOT = 11001;

    private static long funcLogOpt;
    private static String gameUserId = "";
    private static String gameUDID = "";
    private static String gameVersion = "";

    /** 1: initialised (0 would ask for an update, -1 is a failure). */
    public int LitmusInit(Context context) {
        return 1;
    }

    /** 2: the module is up to date. */
    public int LitmusUpdate(Context context) {
        return 2;
    }

    public void CheckIntegrity() {
    }

    public boolean CheckBlueStacks() {
        return false;
    }

    /** Reports "not rooted" to the handler. */
    public void CheckRoot(Handler handler) {
        Message msg = handler.obtainMessage(WHAT_ROOT);
        Bundle data = new Bundle();
        data.putBoolean(LITMUS_KEY, false);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** Reports no cheat tool: the result carries no detection bundle. */
    public void CheckGameCheat(Handler handler) {
        handler.sendMessage(handler.obtainMessage(WHAT_CHEAT));
    }

    public static void setFuncLogOpt(long opt) {
        funcLogOpt = opt;
    }

    public static void setGameUserID(Context context, String userId) {
        gameUserId = userId;
    }

    public static void setGameUDID(String udid) {
        gameUDID = udid;
    }

    public static void setGameVersion(String version) {
        gameVersion = version;
    }
}
