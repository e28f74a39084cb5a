package com.linecorp.LGBUBBLEFB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

/** httpCall, itemList, profile and image loads, cacheClear and the friend cache. */
public class HttpCallsTest extends HostedTest {

    private StandInServer.Request lastRequest() {
        List<StandInServer.Request> requests = host.server().getRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void httpCallPostsTheParamsAsJsonToTheHost() throws Exception {
        // methodType 1 posts the params as a JSON body; the echo path answers with the method and
        // body it got.
        JsonObject reply = json(host.call("httpCall", "h1", "{\"url\":\"/v3/echo\",\"methodType\":1,\"params\":{\"a\":\"b\"},\"timeout\":5000}"));
        assertEquals(200, reply.get("resCode").getAsInt());
        assertEquals("SERVER", reply.get("resType").getAsString());
        assertEquals("POST", reply.getAsJsonObject("response").get("method").getAsString());
        assertEquals("{\"a\":\"b\"}", reply.getAsJsonObject("response").get("body").getAsString());
        // A relative url goes to the configured API host.
        assertEquals("api-alpha.example", lastRequest().host);
    }

    @Test
    public void httpCallMethodTypesPickGetPutAndDelete() throws Exception {
        // methodType 0 sends the params in the query string.
        host.call("httpCall", "g", "{\"url\":\"/v3/echo\",\"methodType\":0,\"params\":{\"a\":\"b\"}}");
        assertEquals("GET", lastRequest().method);
        assertEquals("a=b", lastRequest().query);
        // Params are appended after a query the url already has, joined with &.
        host.call("httpCall", "g2", "{\"url\":\"/v3/echo?x=1\",\"methodType\":0,\"params\":{\"a\":\"b\"}}");
        assertEquals("x=1&a=b", lastRequest().query);
        // methodType 2 is PUT with a JSON body.
        host.call("httpCall", "p", "{\"url\":\"/v3/echo\",\"methodType\":2,\"params\":{\"a\":\"b\"}}");
        assertEquals("PUT", lastRequest().method);
        assertEquals("{\"a\":\"b\"}", lastRequest().body);
        // Any other methodType, here 7, is sent as DELETE.
        host.call("httpCall", "d", "{\"url\":\"/v3/echo\",\"methodType\":7}");
        assertEquals("DELETE", lastRequest().method);
    }

    @Test
    public void httpCallWithCacheAnswersTheCacheFirstThenTheServer() throws Exception {
        // With both useCache and useServer set, a call answers twice once the cache holds a reply:
        // first from the cache, then from the server.
        String request = "{\"url\":\"/v3/echo\",\"methodType\":0,\"useCache\":true,\"useServer\":true}";
        host.call("httpCall", "c1", request);
        host.call("httpCall", "c2", request);
        // Only c2's replies are counted. c1 ran before anything was cached.
        List<String> replies = host.lines();
        replies.removeIf(line -> !line.startsWith("nativeResponse c2 "));
        assertEquals(2, replies.size());
        assertTrue(replies.get(0).contains("\"resType\":\"CACHE\""));
        assertTrue(replies.get(1).contains("\"resType\":\"SERVER\""));
        // The cache answer does not save a request; both calls reach the server.
        assertEquals(2, host.server().getRequestCount());
    }

    @Test
    public void httpCallAndItemListAnswer10000WhenTheNetworkIsDown() throws Exception {
        // With the server stopped, network failures answer resCode 10000.
        host.server().stop();
        assertEquals(10000, json(host.call("httpCall", "h1", "{\"url\":\"/v3/echo\",\"methodType\":0}")).get("resCode").getAsInt());
        JsonObject reply = json(host.call("itemList", "i1", "{}"));
        assertEquals(10000, reply.get("resCode").getAsInt());
        assertEquals("ERROR", reply.get("resType").getAsString());
    }

    @Test
    public void httpCallThatCannotBeParsedAnswersMinusOne() throws Exception {
        // Input that is not JSON answers resCode -1 without a request.
        assertEquals(-1, json(host.call("httpCall", "h1", "not json")).get("resCode").getAsInt());
    }

    @Test
    public void itemListAsksTheShopForRubyItems() throws Exception {
        JsonObject reply = json(host.call("itemList", "i1", "{}"));
        assertEquals(200, reply.get("resCode").getAsInt());
        assertEquals("ruby10", reply.getAsJsonObject("response").getAsJsonArray("items").get(0).getAsJsonObject().get("itemId").getAsString());
        assertEquals("/v3/shop/ruby", lastRequest().path);
        // The language comes from the test locale. The market locale only has to be present.
        assertTrue(lastRequest().query.contains("language=en"));
        assertTrue(lastRequest().query.contains("marketLocale="));
    }

    @Test
    public void profileLoadSavesTheImageMaskedToACircle() throws Exception {
        JsonObject reply = json(host.call("profileLoad", "p1", "{\"url\":\"http://img.example/u1.png\",\"timeout\":5000}"));
        assertEquals(200, reply.get("resCode").getAsInt());
        Bitmap saved = BitmapFactory.decodeFile(reply.get("response").getAsString());
        assertNotNull(saved);
        // A transparent corner and an opaque centre show the circular mask.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(255, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    @Test
    public void bigProfileLoadKeepsTheSquare() throws Exception {
        JsonObject reply = json(host.call("bigProfileLoad", "b1", "{\"url\":\"http://img.example/u1.png\",\"timeout\":5000}"));
        Bitmap saved = BitmapFactory.decodeFile(reply.get("response").getAsString());
        // The big image is not masked, so its corner stays opaque.
        assertEquals(255, Color.alpha(saved.getPixel(0, 0)));
    }

    @Test
    public void profileLoadWithoutUrlOrImageAnswersTheDefaultImage() throws Exception {
        // An empty url answers ERROR with the path of a default image file.
        JsonObject empty = json(host.call("profileLoad", "p1", "{\"url\":\"\"}"));
        assertEquals("ERROR", empty.get("resType").getAsString());
        assertTrue(empty.get("response").getAsString().endsWith("PROFILE_DEFAULT_MINI"));
        assertTrue(new File(empty.get("response").getAsString()).isFile());
        JsonObject missing = json(host.call("profileLoad", "p2", "{\"url\":\"http://img.example/none\",\"timeout\":5000}"));
        // A failed download answers the same default path as an empty url.
        assertEquals(empty.get("response"), missing.get("response"));
    }

    @Test
    public void imageLoadSavesAPngAtTheAnsweredPath() throws Exception {
        JsonObject reply = json(host.call("imageLoad", "i1", "{\"url\":\"http://img.example/u2.png\",\"timeout\":5000}"));
        assertNotNull(BitmapFactory.decodeFile(reply.get("response").getAsString()));
        // An empty url for imageLoad answers an empty path, not a default image.
        assertEquals("", json(host.call("imageLoad", "i2", "{\"url\":\"\"}")).get("response").getAsString());
    }

    @Test
    public void cacheClearEmptiesTheCacheFolder() throws Exception {
        JsonObject reply = json(host.call("imageLoad", "i1", "{\"url\":\"http://img.example/u2.png\",\"timeout\":5000}"));
        File image = new File(reply.get("response").getAsString());
        assertTrue(image.isFile());
        host.call("cacheClear", "c1", "{}");
        assertTrue(!image.exists());
        // cacheClear sends no response.
        assertEquals(null, host.response("c1"));
    }

    @Test
    public void friendCacheAnswersTheStoredFriendsOnly() throws Exception {
        host.call("putFriendCacheData", "f1", "{\"I\":\"u1\",\"N\":\"Ann\",\"U\":\"http://img.example/u1.png\"}");
        // Only stored friends come back; u2 was never put, so it is left out.
        assertEquals("{\"result\":[{\"I\":\"u1\",\"N\":\"Ann\",\"U\":\"http://img.example/u1.png\"}]}",
                host.call("getFriendCacheData", "f2", "[\"u1\",\"u2\"]"));
    }
}
