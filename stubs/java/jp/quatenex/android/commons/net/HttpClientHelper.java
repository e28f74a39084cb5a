/*
 * Stand-in for the commons library's user-agent helper (outside code): builds the agent once from
 * the app name, its version and the device, and keeps it.
 */
package jp.quatenex.android.commons.net;

import android.content.Context;
import android.os.Build;

public class HttpClientHelper {
    private static String cachedUserAgent;

    public static synchronized String getCachedUserAgent(Context context, String appName) {
        if (cachedUserAgent == null) {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                version = "unknown";
            }
            cachedUserAgent = appName + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return cachedUserAgent;
    }
}
