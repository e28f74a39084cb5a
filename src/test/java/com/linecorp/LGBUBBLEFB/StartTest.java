package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.linecorp.LGBUBBLEFB.activity.BubblePlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** App start, the game screen, and the bridge calls that answer from the device. */
public class StartTest extends HostedTest {

    @Test
    public void startBuildsTheGameScreenAndInitsTheNativeLog() {
        assertNotNull(BubblePlayApplication.getInstance().getCacheManager());
        assertNotNull(BubblePlay.banner);
        assertTrue(host.lines().stream().anyMatch(l -> l.startsWith("nativeNeloInit ")));
        assertEquals(game, host.top());
    }

    @Test
    public void appVersionAnswersTheVersionName() throws Exception {
        assertEquals("{\"appVersion\":\"1.0.0\"}", host.call("appVersion", "v1", "{}"));
    }

    @Test
    public void getCountryCodeAnswersSimAndLocaleInUpperCase() throws Exception {
        // The SIM gives no country here, so only country2, taken from the locale, is filled.
        assertEquals("{\"country\":\"\",\"country2\":\"US\"}", host.call("getCountryCode", "c1", "{}"));
    }

    @Test
    public void isEnableAdbReadsTheSetting() throws Exception {
        assertEquals("{\"enable\":0}", host.call("isEnableAdb", "a1", "{}"));
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertEquals("{\"enable\":1}", host.call("isEnableAdb", "a2", "{}"));
    }

    @Test
    public void isInstalledLineIsAlwaysFalse() throws Exception {
        assertEquals("{\"installed\":false}", host.call("isInstalledLine", "l1", "{}"));
    }

    @Test
    public void getTrackingIdIsEmptyForTheGlobalBuild() throws Exception {
        assertEquals("{\"trackingId\":\"\"}", host.call("getTrackingId", "t1", "{}"));
    }

    @Test
    public void aCallWithoutKeyIsNotAnswered() throws Exception {
        // Without a key the call still reaches the server once.
        host.call("httpCall", "", "{\"url\":\"/v3/echo\",\"methodType\":0}");
        assertEquals(1, host.server().getRequestCount());
        // With an empty key a response line would begin with two spaces, and none does.
        assertTrue(host.lines().stream().noneMatch(l -> l.startsWith("nativeResponse  ")));
    }
}
