/*
 * Stand-in for the push service's registration API (outside code): hands a registration id for
 * this app install to the app's NPushBaseIntentService subclass, found in its manifest.
 */
package com.nhn.npush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class NPushMessaging {
    public static final int ERROR_NO_SERVICE = 1;

    /** 0 when the manifest declares a service that receives pushes. */
    public static int checkManifest(Context context, int pushType) {
        return findService(context) == null ? ERROR_NO_SERVICE : 0;
    }

    public static boolean register(Context context, String serviceId, int pushType) {
        ComponentName service = findService(context);
        if (service == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("npush", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = serviceId + ":" + UUID.randomUUID();
            prefs.edit().putString("registration_id", registrationId).commit();
        }
        deliver(context, service, NPushBaseIntentService.ACTION_REGISTERED, registrationId, pushType);
        return true;
    }

    public static void unregister(Context context, int pushType) {
        ComponentName service = findService(context);
        SharedPreferences prefs = context.getSharedPreferences("npush", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", null);
        prefs.edit().remove("registration_id").commit();
        if (service != null) {
            deliver(context, service, NPushBaseIntentService.ACTION_UNREGISTERED, registrationId, pushType);
        }
    }

    private static void deliver(Context context, ComponentName service, String action, String registrationId, int pushType) {
        Intent intent = new Intent(action).setComponent(service);
        intent.putExtra(NPushBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        intent.putExtra(NPushBaseIntentService.EXTRA_PUSH_TYPE, pushType);
        context.startService(intent);
    }

    static ComponentName findService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    if (NPushBaseIntentService.class.isAssignableFrom(Class.forName(info.name))) {
                        return new ComponentName(context.getPackageName(), info.name);
                    }
                }
            }
        } catch (Exception e) {
            // no receiving service
        }
        return null;
    }
}
