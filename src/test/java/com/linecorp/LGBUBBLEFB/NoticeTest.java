package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.activity.BubblePlayPopupNoticeShowingActivity;
import com.linecorp.LGBUBBLEFB.activity.LANCustomBoardActivity;

import java.time.Duration;

import jp.quatenex.common.android.popupnotice.PopupNoticeManager;
import jp.quatenex.common.android.popupnotice.db.PopupNoticePrefDBHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** lanApiCall (notices, boards, app info, values), the notice banner, and popup notices. */
public class NoticeTest extends HostedTest {

    /**
     * Polling and the startup flag outlive a single test, so polling is stopped and the flag is
     * set back to true. The callback is static and is cleared too.
     */
    @After
    public void tearDown() throws Exception {
        host.call("lanApiCall", "stop", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_POLLING\",\"isStart\":false}");
        host.call("lanApiCall", "startup", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_SHOW_STARTUP\",\"showStartUpNotice\":true}");
        PopupNoticeManager.setCallback(null);
    }

    private JsonObject lan(String key, String value) throws Exception {
        return JsonParser.parseString(host.call("lanApiCall", key, value)).getAsJsonObject();
    }

    private long noticeFetches() {
        // Counts only the notice list fetches, not other requests.
        return host.server().getRequests().stream().filter(r -> r.path.equals("/api/notices")).count();
    }

    @Test
    public void notiListAnswersTheServersNoticesWithAppInfoAndNewCount() throws Exception {
        JsonObject reply = lan("n1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\",\"useRemote\":true,\"noticeOption\":[5,3]}");
        assertTrue(reply.get("result").getAsBoolean());
        JsonObject response = reply.getAsJsonObject("response");
        JsonArray notices = response.getAsJsonArray("notifications");
        assertEquals(2, notices.size());
        assertEquals("Spring sale", notices.get(0).getAsJsonObject().get("title").getAsString());
        // newCount sits inside a nested object of the same name.
        assertEquals(2, response.getAsJsonObject("newCount").get("newCount").getAsInt());
        assertFalse(response.get("isWhiteListUser").getAsBoolean());
        // The first request carries the test locale's language.
        assertTrue(host.server().getRequests().get(0).query.contains("lang=en"));
    }

    @Test
    public void showNotiShowsTheBannerAndTheDialogsThenFinishes() throws Exception {
        lan("n1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_SHOWNOTI\",\"useRemote\":true}");
        assertEquals(View.VISIBLE, BubblePlay.banner.getVisibility());
        assertEquals("Spring sale", BubblePlay.banner.getText().toString());
        assertTrue(host.lines().contains("dialog title=Server check message=The servers are checked on Monday from 2:00 to 4:00. [Close]"));
        // The finish answer comes only after the dialog is closed.
        assertEquals(null, host.response("onFinishShowNotiAndroid"));
        host.command("button positive");
        assertEquals("{\"result\":true}", host.response("onFinishShowNotiAndroid"));
        host.command("click Spring sale");
        // The banner click is checked through the toast that carries its link.
        assertEquals("http://www.example.com/sale", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeReadAsDontShowAgainIsLeftOut() throws Exception {
        lan("n1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\",\"useRemote\":true}");
        // DontShow and Later are accepted; any other readResult answers false. Only DontShow drops
        // a notice from the next list.
        assertTrue(lan("r1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION\",\"id\":1,\"readResult\":\"kNoticeReadResultDontShow\"}").get("result").getAsBoolean());
        assertTrue(lan("r2", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION\",\"id\":2,\"readResult\":\"kNoticeReadResultLater\"}").get("result").getAsBoolean());
        assertFalse(lan("r3", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION\",\"id\":2,\"readResult\":\"other\"}").get("result").getAsBoolean());
        // useRemote false reads the stored list, so the read results made above apply without a
        // fetch.
        JsonArray notices = lan("n2", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\",\"useRemote\":false}")
                .getAsJsonObject("response").getAsJsonArray("notifications");
        assertEquals(1, notices.size());
        assertEquals(2, notices.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void pollingFetchesOnTheAskedIntervalUntilStopped() throws Exception {
        // interval 2 means one fetch after 2 minutes of idling, and none when polling starts.
        lan("p1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_POLLING\",\"isStart\":true,\"interval\":2}");
        assertEquals(0, noticeFetches());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The fetch runs off the main thread; pump waits for its answer.
        host.pump();
        assertEquals(1, noticeFetches());
        lan("p2", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_POLLING\",\"isStart\":false}");
        // After stopping, 4 minutes, which is two intervals, bring no further fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        host.pump();
        assertEquals(1, noticeFetches());
    }

    @Test
    public void theStartupFlagGoesWithTheNextFetch() throws Exception {
        lan("u1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_SHOW_STARTUP\",\"showStartUpNotice\":false}");
        lan("n1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\"}");
        // A flag set with SHOW_STARTUP is sent as a query parameter on the next fetch.
        assertTrue(host.server().getRequests().get(0).query.contains("startup=false"));
    }

    @Test
    public void popupAndroidShowsTheAlertThatExits() throws Exception {
        host.call("lanApiCall", "x1", "{\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_POPUP_ANDROID\",\"title\":\"Update\",\"content\":\"Please update\",\"url\":\"\"}");
        assertTrue(host.lines().contains("dialog title=Update message=Please update [OK]"));
    }

    @Test
    public void unknownMethodsAndBadValuesAnswerErrors() throws Exception {
        // An unknown notice method answers a bare JSON string. Board and setNotiValues errors
        // answer result false.
        assertEquals("\"no method : X\"", host.call("lanApiCall", "e1", "{\"lanType\":\"notice\",\"method\":\"X\"}"));
        assertFalse(lan("e2", "{\"lanType\":\"board\",\"method\":\"X\"}").get("result").getAsBoolean());
        // A board list without boardCategory fails.
        assertFalse(lan("e3", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_LIST\"}").get("result").getAsBoolean());
        assertFalse(lan("e4", "{\"lanType\":\"setNotiValues\",\"extras\":[1]}").get("result").getAsBoolean());
    }

    @Test
    public void boardCallsAnswerTheCountTheListAndADocument() throws Exception {
        assertEquals(2, lan("b1", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_NEW_COUNT\",\"boardCategory\":\"notice\"}")
                .getAsJsonObject("response").get("count").getAsInt());
        assertEquals("d2", lan("b2", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_LIST\",\"boardCategory\":\"help\"}")
                .getAsJsonObject("response").getAsJsonArray("documents").get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("help d1", lan("b3", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_DETAIL_CONTENT_DATA\",\"boardCategory\":\"help\",\"documentId\":\"d1\"}")
                .getAsJsonObject("response").get("title").getAsString());
    }

    @Test
    public void showModalOpensTheBoardScreenAndClosingItAnswersLanWebViewClosed() throws Exception {
        assertTrue(lan("b1", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_SHOW_MODAL\",\"boardCategory\":\"notice\"}").get("result").getAsBoolean());
        assertTrue(host.top() instanceof LANCustomBoardActivity);
        // The board screen's title line shows which category was opened.
        assertTrue(host.lines().contains("  views [Notices]"));
        host.command("click navi_closed");
        assertEquals(game, host.top());
        // Closing the board screen sends LanWebViewClosed to the game.
        assertEquals("Noti from native : LanWebView has closed!", host.response("LanWebViewClosed"));
        lan("b2", "{\"lanType\":\"board\",\"method\":\"LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT\",\"boardCategory\":\"help\",\"documentId\":\"d1\"}");
        assertEquals("d1", host.top().getIntent().getStringExtra("documentId"));
        assertTrue(host.lines().contains("  views [Help]"));
    }

    @Test
    public void appInfoAndSetNotiValuesAnswerSuccess() throws Exception {
        assertEquals("1.0.0", lan("a1", "{\"lanType\":\"appInfo\"}").getAsJsonObject("response").get("latestVersion").getAsString());
        assertTrue(lan("s1", "{\"lanType\":\"setNotiValues\",\"userId\":\"b1\"}").get("result").getAsBoolean());
    }

    /** One flow: the popup-notice loop is one thread per process, bound to the first app. */
    @Test
    public void noticeCheckShowsThePopupNoticeAgainAfterItsIntervalAndNeverAfterDontShowAgain() throws Exception {
        host.call("noticeCheck", "c1", "{}");
        assertTrue(host.top() instanceof BubblePlayPopupNoticeShowingActivity);
        assertTrue(host.lines().contains("dialog title=Spring event message=Clear 10 stages to win a sticker. [Go event page] [Don't show again.] [Later]"));
        assertTrue(host.server().getRequests().get(0).query.contains("fmt=XML"));
        // The neutral button is Later. The next check right away shows nothing because the
        // interval has not passed.
        host.command("button neutral");
        assertEquals(game, host.top());
        host.call("noticeCheck", "c2", "{}");
        assertEquals(game, host.top());

        // Stores the notice as last shown 25 hours ago with 24 as the interval, so the next check
        // is due. 25 * 3600 * 1000 is 90,000,000 ms.
        new PopupNoticePrefDBHelper(RuntimeEnvironment.getApplication()).insertOrUpdate("301", System.currentTimeMillis() - 25 * 3600 * 1000L, 24f);
        host.call("noticeCheck", "c3", "{}");
        assertTrue(host.top() instanceof BubblePlayPopupNoticeShowingActivity);
        // The negative button is Don't show again; after it the notice stays hidden even though it
        // is due.
        host.command("button negative");
        host.call("noticeCheck", "c4", "{}");
        assertEquals(game, host.top());
        // Every check fetches, even one that shows nothing.
        assertEquals(4, host.server().getRequests().size());

        // The callback rewrites the event url before it is opened outside the app.
        PopupNoticeManager.setCallback(url -> url + "?from=game");
        new PopupNoticePrefDBHelper(RuntimeEnvironment.getApplication()).insertOrUpdate("301", System.currentTimeMillis() - 25 * 3600 * 1000L, 24f);
        host.call("noticeCheck", "c5", "{}");
        host.command("button positive");
        assertEquals("http://www.example.com/event?from=game", host.externalIntents().get(host.externalIntents().size() - 1).getDataString());
    }
}
