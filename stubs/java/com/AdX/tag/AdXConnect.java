/*
 * Stand-in for the ad-tracking service (outside code): records and logs each call instead of
 * reporting it.
 */
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdXConnect {
    private static final List<String> events = new ArrayList<String>();
    private static String key = "";

    public static void setKey(String adxKey) {
        key = adxKey;
    }

    public static void getAdXConnectInstance(Context context, boolean isUpdate, int logLevel) {
        record("AdX launch key=" + key + " update=" + isUpdate);
    }

    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
        record("AdX event " + event + " data=" + data + " currency=" + currency);
    }

    /** What has been reported so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String line) {
        events.add(line);
        Log.i("AdX", line);
        System.out.println(line);
    }
}
