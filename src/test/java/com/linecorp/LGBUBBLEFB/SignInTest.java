package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.AdX.tag.AdXConnect;
import com.facebook.Session;
import com.google.gson.JsonObject;
import com.linecorp.LGBUBBLEFB.HSP.HeartBeatTicker;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI;
import com.linecorp.LGBUBBLEFB.http.LineBubbleCookie;
import com.linecorp.LGBUBBLEFB.push.core.PushPreferences;
import com.linecorp.LGBUBBLEFB.utils.PreferenceUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The terms screen, guest, Facebook and automatic login, what a login starts, and the Facebook calls. */
public class SignInTest extends HostedTest {

    @After
    public void tearDown() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        // The app keeps its own copy of the token, which would otherwise reach later tests.
        PreferenceUtil.purgeAccessTokenForFacebook();
    }

    private List<String> paths() {
        return host.server().getRequests().stream().map(r -> r.host + r.path).collect(Collectors.toList());
    }

    /**
     * Returns the last request with exactly this path; the query is not compared. Throws
     * IndexOutOfBoundsException when no such request was made.
     */
    private StandInServer.Request request(String path) {
        List<StandInServer.Request> found = host.server().getRequests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
        return found.get(found.size() - 1);
    }

    /** The bridge call that opens the terms screen, then the user's answer on it. */
    private JsonObject signIn(String method, String key, String button) throws Exception {
        // The terms screen must be on top before the button is clicked, and the reply is read
        // under the same key.
        host.call(method, key, "{}");
        assertEquals("TermsOfUseActivity", host.top().getClass().getSimpleName());
        host.command("click " + button);
        return json(host.response(key));
    }

    @Test
    public void guestLoginSignsUpAGuestAndStartsWhatALoginStarts() throws Exception {
        JsonObject reply = signIn("guestLogin", "g1_guestLogin", "tearmsOfUse_allow");
        assertEquals(200, reply.get("resCode").getAsInt());
        assertEquals("GUEST", reply.get("userType").getAsString());
        assertEquals(UserData.bid, reply.get("playerID").getAsString());
        assertFalse(reply.get("lb_ac").getAsString().isEmpty());
        assertEquals(game, host.top());
        // A guest login also starts the account, time, heartbeat and push-token calls, and an AdX
        // SignUp event.
        List<String> paths = paths();
        assertTrue(paths.contains("api-alpha.example/v3/signup/guest"));
        assertTrue(paths.contains("collector-beta.example/v2/common/new-account"));
        assertTrue(paths.contains("collector-beta.example/v2/common/time/return"));
        assertTrue(paths.contains("collector-beta.example/v2/common/heartbeat"));
        String token = PushPreferences.getDeviceToken(RuntimeEnvironment.getApplication());
        assertNotNull(token);
        // The token is URL-encoded in the query, so it is compared in that form.
        assertTrue(request("/v3/push/token").query.contains("deviceToken=" + java.net.URLEncoder.encode(token, "UTF-8")));
        assertTrue(AdXConnect.getEvents().contains("AdX event SignUp data=GUEST currency="));
    }

    @Test
    public void cancelOnTheTermsScreenAnswers20001ForGuestsAnd9999Otherwise() throws Exception {
        assertEquals(20001, signIn("guestLogin", "g1_guestLogin", "tearmsOfUse_cancel").get("resCode").getAsInt());
        assertEquals(9999, signIn("login", "l1", "tearmsOfUse_cancel").get("resCode").getAsInt());
        host.call("facebookLogin", "f1", "{}");
        // Backing out of the terms screen on a Facebook login answers like a cancel.
        host.back();
        host.pump();
        assertEquals(9999, json(host.response("f1")).get("resCode").getAsInt());
        // Nothing was accepted, so no request reached the server.
        assertTrue(host.server().getRequests().isEmpty());
    }

    @Test
    public void aResultWithoutDataAnswersACancelForLogin() throws Exception {
        // Request code 100 with no data answers the pending login under the key "login", with an
        // empty lb_ac.
        shadowOf(game).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
        host.pump();
        assertEquals("{\"lb_ac\":\"\",\"resCode\":9999}", host.response("login"));
    }

    @Test
    public void autoLoginKnowsTheUserOfAnLbAcAndRefusesOthers() throws Exception {
        JsonObject guest = signIn("guestLogin", "g1_guestLogin", "tearmsOfUse_allow");
        JsonObject again = json(host.call("autoLogin", "a1", "{\"lb_ac\":\"" + guest.get("lb_ac").getAsString() + "\"}"));
        assertEquals(200, again.get("resCode").getAsInt());
        assertEquals(guest.get("playerID"), again.get("playerID"));
        // The lb_ac reaches the server as a cookie on /v3/login.
        assertTrue(request("/v3/login").headers.get("Cookie").toString().contains("lb_ac=" + guest.get("lb_ac").getAsString()));
        assertTrue(paths().contains("bi-alpha.example/bloc_hsp_exbi/biBO/loginLog"));
        // An lb_ac the server does not know answers 401.
        assertEquals(401, json(host.call("autoLogin", "a2", "{\"lb_ac\":\"nobody\"}")).get("resCode").getAsInt());
    }

    @Test
    public void loginsAnswer10000WithTheNetworkDownAndMinusOneForABadValue() throws Exception {
        // With the server stopped, both logins answer 10000 instead of failing.
        host.server().stop();
        assertEquals(10000, json(host.call("autoLogin", "a1", "{\"lb_ac\":\"x\"}")).get("resCode").getAsInt());
        assertEquals(10000, signIn("guestLogin", "g1_guestLogin", "tearmsOfUse_allow").get("resCode").getAsInt());
        // A JSON array where an object is expected answers -1.
        assertEquals(-1, json(host.call("autoLogin", "a2", "[1]")).get("resCode").getAsInt());
    }

    @Test
    public void facebookLoginSignsUpThroughTheSessionAndStartsTheHeartbeat() throws Exception {
        JsonObject reply = signIn("facebookLogin", "f1", "tearmsOfUse_allow");
        assertEquals(200, reply.get("resCode").getAsInt());
        assertEquals("FACEBOOK", reply.get("userType").getAsString());
        String token = Session.getActiveSession().getAccessToken();
        assertEquals(token, PreferenceUtil.getAccessTokenForFaceBook());
        // The Facebook token reaches the server as the cc cookie.
        assertTrue(request("/v3/signup/facebook").headers.get("Cookie").toString().contains("cc=" + token));
        List<String> paths = paths();
        assertTrue(paths.contains("bi-alpha.example/bloc_hsp_exbi/biBO/loginLog"));
        assertTrue(paths.contains("bi-alpha.example/bloc_hsp_exbi/biBO/heartbeat"));

        // An automatic login after a Facebook sign-in sends the cc cookie too.
        JsonObject again = json(host.call("autoLogin", "a1", "{\"lb_ac\":\"" + reply.get("lb_ac").getAsString() + "\"}"));
        assertEquals(200, again.get("resCode").getAsInt());
        assertEquals(reply.get("playerID"), again.get("playerID"));
        assertTrue(request("/v3/login").headers.get("Cookie").toString().contains("cc=" + token));
    }

    @Test
    public void theAccessCookieIsTakenFromAnySetCookieHeader() {
        // The access cookie is found even when it is not in the first Set-Cookie header, and the
        // attributes after the semicolon are dropped.
        Header[] headers = { new BasicHeader("Set-Cookie", "sid=s1; Path=/"), new BasicHeader("Set-Cookie", "lb_ac=ac1; Path=/") };
        assertEquals("ac1", LineBubbleCookie.getLineBubbleAccessCookie(headers));
    }

    @Test
    public void aPausedHeartbeatTickerEndsWhenDestroyed() throws Exception {
        HeartBeatTicker ticker = new HeartBeatTicker(null);
        // A 10 ms interval keeps the ticker from sleeping long before it reaches its paused wait.
        ReflectionHelpers.setField(ticker, "mIntervalMilli", 10L);
        ticker.onPause();
        Thread thread = new Thread(ticker);
        thread.start();
        // Destroy is called only once the thread waits without a timeout, so the test shows it
        // wakes a paused ticker.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        ticker.onDestroy();
        // The join is bounded, so a ticker that never wakes fails the test instead of hanging it.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void facebookLogoutSendsTheNextAutoLoginDownTheCookiePath() throws Exception {
        JsonObject reply = signIn("facebookLogin", "f1", "tearmsOfUse_allow");
        host.call("facebookLogout", "o1", "{}");
        assertNull(Session.getActiveSession());
        // The stored token may be cleared to null or to an empty string.
        assertTrue(PreferenceUtil.getAccessTokenForFaceBook() == null || PreferenceUtil.getAccessTokenForFaceBook().isEmpty());
        assertNull(host.response("o1"));
        host.call("autoLogin", "a1", "{\"lb_ac\":\"" + reply.get("lb_ac").getAsString() + "\"}");
        // Without a stored token, the next automatic login sends no cc cookie.
        assertFalse(request("/v3/login").headers.get("Cookie").toString().contains("cc="));
    }

    @Test
    public void facebookRequestAnswersTheDialogsResult() throws Exception {
        signIn("facebookLogin", "f1", "tearmsOfUse_allow");
        host.call("facebookRequest", "r1", "{\"type\":\"invite\",\"to\":\"123\",\"bid\":\"b1\",\"message\":\"hi\"}");
        // The positive button answers success, with type, to and bid echoed back.
        host.command("button positive");
        assertEquals("{\"success\":true,\"bid\":\"b1\",\"to\":\"123\",\"type\":\"invite\",\"resCode\":200}", host.response("r1"));
        host.call("facebookRequest", "r2", "{\"type\":\"invite\",\"to\":\"\",\"bid\":\"b1\",\"message\":\"hi\"}");
        // With no recipient the call answers at once, before any button, with success false and
        // resCode 0.
        assertEquals("{\"success\":false,\"resCode\":0}", host.response("r2"));
    }

    @Test
    public void facebookWritePermissionIsGrantedWithResCode200() throws Exception {
        signIn("facebookLogin", "f1", "tearmsOfUse_allow");
        assertEquals("{\"success\":true,\"resCode\":200}", host.call("facebookWritePermission", "w1", "{}"));
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
    }

    @Test
    public void isAuthPendingAnswersThePendingState() throws Exception {
        assertEquals("{\"result\":false}", host.call("isAuthPending", "p1", "{}"));
        FacebookAuthAPI.getInstance().setPendingAuth(true);
        assertEquals("{\"result\":true}", host.call("isAuthPending", "p2", "{}"));
        // This class's tearDown leaves the pending state alone, so it is reset here.
        FacebookAuthAPI.getInstance().setPendingAuth(false);
    }
}
