package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the device is online, and who wants to hear when that changes.
 */
public class NetworkReachability {

    public interface ConnectionListener {
        void onChangeCurNwStat(boolean online);
    }

    private static Context sContext;
    private static final List<ConnectionListener> sListeners = new ArrayList<ConnectionListener>();
    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once per broadcast, so every listener hears the same state.
            boolean online = isNetworkConnected();
            // Iterates a copy, so a listener may register or unregister during its own callback.
            for (ConnectionListener listener : getListeners()) {
                listener.onChangeCurNwStat(online);
            }
        }
    };

    public static synchronized void initialize(Context context) {
        // Only the first call registers the receiver; later calls, with any context, do nothing.
        if (sContext == null) {
            sContext = context.getApplicationContext();
            sContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when offline. */
    public static int getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static synchronized void registNwChangeListener(ConnectionListener listener) {
        // Duplicates are ignored, so each listener hears a change once.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregistNwChangeListener(ConnectionListener listener) {
        sListeners.remove(listener);
    }

    private static synchronized List<ConnectionListener> getListeners() {
        return new ArrayList<ConnectionListener>(sListeners);
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Before initialize, the device reads as offline and the type as -1.
        if (sContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
