/* Stand-in for the billing library's API pacing (outside code): keeps shop calls at least 300 ms apart. */
package jp.quatenex.common.android.billing.api.util;

public class HttpUtil {
    private static final long MIN_INTERVAL_MS = 300;
    private static long lastCall;

    public static synchronized void checkApiDelay() {
        long wait = lastCall + MIN_INTERVAL_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastCall = System.currentTimeMillis();
    }
}
