package com.zalleria.func.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.Card;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;
import com.zalleria.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** The stub server in-process, signed in as the seed's user 13800138000 (cards 7001-7003, catalogs 1 and 2). */
public abstract class CardTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        Http.cookie = "";
        User user = new User();
        user.setUsername("13800138000");
        user.setPwd("123456");
        new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildOauthLogin(user, "", "", 0)), null);
    }

    @After
    public void stopServer() {
        server.stop();
        LocalDatabase.getInstance().close();
    }

    /** Runs the main looper until done, while the background tasks reply. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Card card : cards) ids.add(card.getId());
        return ids;
    }
}
