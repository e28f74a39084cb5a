/* Stand-in for the sign-in service's settings (outside code). */
package com.facebook;

public class Settings {
    private static boolean platformCompatibilityEnabled;

    public static void setPlatformCompatibilityEnabled(boolean enabled) {
        platformCompatibilityEnabled = enabled;
    }
}
