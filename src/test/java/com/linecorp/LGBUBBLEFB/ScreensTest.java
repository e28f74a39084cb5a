package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.AdX.tag.AdXConnect;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI;
import com.linecorp.LGBUBBLEFB.test.TestActivity;
import com.linecorp.LGBUBBLEFB.webview.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web pages, links, ad events, deep links, the field-test screen, device security and the screen receiver. */
public class ScreensTest extends HostedTest {

    /**
     * FacebookAuthAPI is a single instance that persists across tests, so a pending auth set in
     * one test would carry into the next.
     */
    @After
    public void tearDown() {
        FacebookAuthAPI.getInstance().setPendingAuth(false);
    }

    /**
     * Depth-first search. It returns the root itself when it matches, otherwise the first match in
     * child order, and null when nothing in the tree has the type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String loadedUrl() {
        return shadowOf(find(host.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * The data of the most recent external intent, or null when none was sent.
     */
    private String lastExternal() {
        return host.externalIntents().isEmpty() ? null : host.externalIntents().get(host.externalIntents().size() - 1).getDataString();
    }

    @Test
    public void showWebViewOpensThePageWithTheBidAndTitle() throws Exception {
        // UserData.bid is static, so a test that relies on it sets it first.
        UserData.bid = "b42";
        host.call("showWebView", "w1", "{\"url\":\"http://www.example.com/page\",\"title\":\"Event\",\"type\":\"\"}");
        assertTrue(host.top() instanceof WebViewActivity);
        assertTrue(host.lines().contains("  views [Event]"));
        assertEquals("http://www.example.com/page?bid=b42", loadedUrl());
        WebView page = find(host.top().getWindow().getDecorView(), WebView.class);
        // A link on the page's own host is reloaded with the bid appended. A link to another host,
        // below, loads unchanged.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/next");
        assertEquals("http://www.example.com/next?bid=b42", loadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example.org/ad");
        assertEquals("http://other.example.org/ad", loadedUrl());
        host.command("click navi_refresh");
        // Closing the page after a refresh still returns to the game screen.
        host.command("click navi_closed");
        assertEquals(game, host.top());
    }

    @Test
    public void showWebViewTypesPickTheirPages() throws Exception {
        // For help the url field is ignored, and the page is the help address plus the language,
        // here "en".
        host.call("showWebView", "w1", "{\"url\":\"\",\"title\":\"Help\",\"type\":\"help\"}");
        assertEquals(com.linecorp.LGBUBBLEFB.webview.WebViewConstants.HELP_BETA_URL + "en", loadedUrl());
        host.command("back");
        // For this type the url field is sent as mid, followed by the language and the app
        // version.
        host.call("showWebView", "w2", "{\"url\":\"m1\",\"title\":\"Contact\",\"type\":\"contectUs\"}");
        assertTrue(loadedUrl().endsWith("mid=m1&lang=en&version=1.0.0"));
        host.command("back");
        assertEquals(game, host.top());
        // This type opens no screen in the app. The game stays on top and an ACTION_VIEW intent
        // goes out instead.
        host.call("showWebView", "w3", "{\"url\":\"\",\"title\":\"\",\"type\":\"chinaPromotion\"}");
        assertEquals(game, host.top());
        assertEquals(Intent.ACTION_VIEW, host.externalIntents().get(0).getAction());
    }

    @Test
    public void linkExternalViewsTheUrlAndIgnoresABlankOne() throws Exception {
        host.call("linkExternal", "l1", "{\"url\":\"http://www.example.com\"}");
        assertEquals("http://www.example.com", lastExternal());
        // A blank url sends nothing, so the count stays at one.
        host.call("linkExternal", "l2", "{\"url\":\"\"}");
        assertEquals(1, host.externalIntents().size());
    }

    @Test
    public void appOpenAndAdXEventsReachTheAdTracker() throws Exception {
        // The recorded events are static and build up across tests, so indexes count from the size
        // before this test.
        int before = AdXConnect.getEvents().size();
        host.call("reportAppOpen", "o1", "{\"isUpdate\":true}");
        host.call("sendEventToAdX", "e1", "{\"event\":\"Tutorial\",\"data\":\"1\"}");
        // Opening the app records the launch and then a Launch event, both ahead of the tutorial
        // event.
        assertEquals("AdX launch key=YOUR_ADX_KEY update=true", AdXConnect.getEvents().get(before));
        assertEquals("AdX event Launch data= currency=", AdXConnect.getEvents().get(before + 1));
        assertEquals("AdX event Tutorial data=1 currency=", AdXConnect.getEvents().get(before + 2));
        // reportAppOpen gives the game no answer.
        assertEquals(null, host.response("o1"));
    }

    @Test
    public void deepLinksShowTheAlertAndReportAdxIds() throws Exception {
        host.command("open bubble://alert");
        assertTrue(host.lines().contains("dialog title= message=" + game.getString(R.string.alert_msg_sticker_require_attend) + " [OK]"));
        int before = AdXConnect.getEvents().size();
        host.command("open bubble://x?ADXID=abc");
        assertEquals("AdX event DeepLinkLaunch data=abc currency=", AdXConnect.getEvents().get(before));
        // An empty ADXID reports nothing.
        host.command("open bubble://x?ADXID=");
        assertEquals(before + 1, AdXConnect.getEvents().size());
    }

    @Test
    public void aRelaunchFromTheLauncherKeepsAPendingAuth() throws Exception {
        FacebookAuthAPI.getInstance().setPendingAuth(true);
        host.command("home");
        // A relaunch from the launcher keeps a pending auth. A view intent, below, clears it.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN).setClass(game, BubblePlay.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump();
        assertTrue(FacebookAuthAPI.getInstance().isPendingAuth());
        host.command("home");
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bubble://x")).setClass(game, BubblePlay.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump();
        assertFalse(FacebookAuthAPI.getInstance().isPendingAuth());
    }

    @Test
    public void theMenuKeyOpensTheFieldTestScreenWhichSavesAndToasts() throws Exception {
        host.command("menu");
        assertTrue(host.top() instanceof TestActivity);
        assertTrue(host.lines().contains("  views [KR, REAL, 20000, Heartbeat, Apply, Field Test]"));
        host.command("click radio_real");
        // One click leaves heartbeat saved as false.
        host.command("click chk_heartbeat");
        host.command("click Apply");
        SharedPreferences prefs = game.getSharedPreferences("test", Context.MODE_PRIVATE);
        // The defaults passed here differ from the expected values, so a key that was never saved
        // fails the check.
        assertEquals(2, prefs.getInt("host", 0));
        assertEquals(20000, prefs.getInt("timeout", 0));
        assertFalse(prefs.getBoolean("heartbeat", true));
        assertEquals("저장 완료. 게임 재시작후 적용됨", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCleanDeviceKeepsTheGameRunningAndDetectionsShowTheExitAlert() throws Exception {
        // No dialog at start means no detection fired while the game came up.
        assertTrue(host.lines().stream().noneMatch(l -> l.startsWith("dialog")));
        game.onDetectCheating();
        host.pump();
        assertTrue(host.lines().contains("dialog title=Notification message=" + game.getString(R.string.cheating_popup_desc) + " [OK]"));
        game.onDetectModified();
        host.pump();
        assertTrue(host.lines().contains("dialog title=Notification message=" + game.getString(R.string.cheating_popup_modified) + " [OK]"));
    }

    @Test
    public void theGameViewWaitsUnderTheKeyguardUntilTheUserIsPresent() throws Exception {
        Cocos2dxGLSurfaceView view = find(game.getWindow().getDecorView(), Cocos2dxGLSurfaceView.class);
        assertTrue(view.isRunning());
        // The GL view is paused while locked, and unlocking resumes it.
        host.command("lock");
        assertFalse(view.isRunning());
        host.command("unlock");
        assertTrue(view.isRunning());
        // A push then shows its content in a window.
        host.command("push {\"content\":\"hi\",\"msgid\":\"screen1\"}");
        assertTrue(host.lines().contains("window [hi]"));
    }
}
