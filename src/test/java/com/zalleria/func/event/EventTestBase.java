package com.zalleria.func.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.User;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;
import com.zalleria.stub.StubServer;
import com.zalleria.util.UserPreferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;

/** The stub server in-process and a fresh preference store; login() signs in as Login does (502). */
public abstract class EventTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        Http.cookie = "";
        java.lang.reflect.Field prefs = AppPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UserPreferences.instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
        LocalDatabase.getInstance().close();
    }

    /** 13800138000 / 123456 is the seed's customer, 13900139000 / 888888 the merchant of 1001. */
    public static void login(String name, String pwd) throws Exception {
        User user = new User();
        user.setUsername(name);
        user.setPwd(pwd);
        String reply = new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildOauthLogin(user, "", "", 0)), null);
        User.login(new JSONArray(reply).getJSONObject(0));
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
}
