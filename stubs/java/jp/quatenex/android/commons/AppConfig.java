/*
 * Stand-in for the commons library's app configuration (outside code): holds the phase and debug
 * flag that AppConfigLoader reads from the classpath.
 */
package jp.quatenex.android.commons;

import jp.quatenex.android.commons.lang.Phase;

public class AppConfig {
    static Phase phase = Phase.RELEASE;
    static boolean debug = false;

    public static Phase getPhase() {
        return phase;
    }

    public static boolean isDebug() {
        return debug;
    }
}
