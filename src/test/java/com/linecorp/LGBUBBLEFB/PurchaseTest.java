package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.GoogleConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** itemPurchase and itemPurchaseEvent through the billing stand-in, after a guest login. */
public class PurchaseTest extends HostedTest {

    private static final String RUBY10 = "{\"itemId\":\"ruby10\",\"currency\":\"USD\",\"price\":\"0.99\"}";

    /**
     * Each test starts signed in as a guest with the terms accepted. The log is cleared so
     * neloErrors sees only this test's reports.
     */
    @Before
    public void signInAsGuest() throws Exception {
        host.call("guestLogin", "g1_guestLogin", "{}");
        host.command("click tearmsOfUse_allow");
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // trackingId is static and would leak into later tests.
        setTrackingId(null);
    }

    /**
     * Sets a private static field by reflection. null clears it.
     */
    private static void setTrackingId(String id) throws Exception {
        Field field = NationUtil.class.getDeclaredField("trackingId");
        field.setAccessible(true);
        field.set(null, id);
    }

    /**
     * Latest request to the given path. Throws if there was none.
     */
    private StandInServer.Request request(String path) {
        List<StandInServer.Request> found = host.server().getRequests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
        return found.get(found.size() - 1);
    }

    private List<ShadowLog.LogItem> neloErrors() {
        return ShadowLog.getLogsForTag("NELO").stream().filter(item -> item.type == Log.ERROR).collect(Collectors.toList());
    }

    @Test
    public void itemPurchaseReservesAndAnswersTheBalanceUnpaid() throws Exception {
        JsonObject reply = json(host.call("itemPurchase", "p1", RUBY10));
        JsonObject reserve = json(request("/v3/ruby/reserve").body);
        assertEquals("ruby10", reserve.get("productId").getAsString());
        assertEquals("USD", reserve.get("currency").getAsString());
        assertEquals("0.99", reserve.get("price").getAsString());
        assertEquals("en", reserve.get("language").getAsString());
        // An unpaid purchase answers 10001 with the current balance of 100.
        assertEquals(10001, reply.get("resCode").getAsInt());
        assertEquals(100, reply.getAsJsonObject("response").get("ruby").getAsInt());
        assertTrue(neloErrors().isEmpty());
    }

    @Test
    public void itemPurchaseEventReservesAtTheEventPath() throws Exception {
        JsonObject reply = json(host.call("itemPurchaseEvent", "p2", RUBY10));
        assertEquals("ruby10", json(request("/v3/ruby/reserve/event").body).get("productId").getAsString());
        assertTrue(host.server().getRequests().stream().noneMatch(r -> r.path.equals("/v3/ruby/reserve")));
        assertEquals(10001, reply.get("resCode").getAsInt());
    }

    @Test
    public void aPaidPurchaseAnswers200WithTheOrderId() throws Exception {
        // Only the next purchase is paid; the second call answers 10001 again.
        BillingManagerGooglePlugin.getInstance().payNextPurchase();
        JsonObject reply = json(host.call("itemPurchase", "p1", RUBY10));
        assertEquals(200, reply.get("resCode").getAsInt());
        assertTrue(reply.getAsJsonObject("response").get("ORDERID").getAsString().startsWith("ORD"));
        // 110 is 10 more than the unpaid balance of 100.
        assertEquals(110, reply.getAsJsonObject("response").get("ruby").getAsInt());
        assertEquals(10001, json(host.call("itemPurchase", "p2", RUBY10)).get("resCode").getAsInt());
    }

    @Test
    public void aRefusedReservationFailsAndIsReportedToNelo() throws Exception {
        JsonObject reply = json(host.call("itemPurchase", "p1", "{\"itemId\":\"gem\",\"currency\":\"USD\",\"price\":\"0.99\"}"));
        assertEquals(10001, reply.get("resCode").getAsInt());
        assertEquals(1, neloErrors().size());
        // The single error report must hold 92 as a separate token.
        assertTrue(neloErrors().get(0).msg.contains(" 92 "));
    }

    @Test
    public void aTrackingIdBuildRefusesPurchasesWith299() throws Exception {
        // A build with a tracking id answers 299 whether the dialog is confirmed or backed out of.
        // No ruby request is ever sent.
        setTrackingId("T1");
        host.call("itemPurchase", "p1", RUBY10);
        host.command("button positive");
        assertEquals(299, json(host.response("p1")).get("resCode").getAsInt());
        host.call("itemPurchase", "p2", RUBY10);
        host.command("back");
        assertEquals(299, json(host.response("p2")).get("resCode").getAsInt());
        assertTrue(host.server().getRequests().stream().noneMatch(r -> r.path.startsWith("/v3/ruby")));
    }

    @Test
    public void storeResultsGoToTheBillingPluginNotTheLoginFlow() throws Exception {
        // A result with the purchase request code must reach the billing plugin, not the login
        // flow.
        shadowOf(game).callOnActivityResult(GoogleConfig.requestCodePurchase, Activity.RESULT_CANCELED, null);
        host.pump();
        assertNull(host.response("login"));
    }
}
