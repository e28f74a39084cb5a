/*
 * The host's clock under Robolectric: SystemClock.sleep blocks the calling thread for real, as on a
 * device, instead of only moving Robolectric's clock (which would let a thread that sleeps between
 * ticks, like the heartbeat ticker, spin). Registered for every run in robolectric.properties.
 */
package standin;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
