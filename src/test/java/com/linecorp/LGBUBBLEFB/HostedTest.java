package com.linecorp.LGBUBBLEFB;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;

/** Each test runs the app as the start does: the stand-in server, the application and the game screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    protected AppHost host;
    protected BubblePlay game;

    /**
     * A new host and game for every test. The host's log goes to standard output.
     */
    @Before
    public void startHost() throws Exception {
        host = new AppHost(System.out);
        game = host.start();
    }

    /**
     * This runs after failed tests too, so the host is always stopped.
     */
    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Throws when the text is not a single JSON object.
     */
    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
