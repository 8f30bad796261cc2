package com.zalleria.func.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.User;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;
import com.zalleria.stub.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;

/** The stub server in-process, fresh preferences (signed out); login() signs in as the seed's 13800138000. */
public abstract class MerchantTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        Http.cookie = "";
        Field prefs = AppPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        GlobalBuffer.cityName = "上海";
        GlobalBuffer.locationDialogShown = false;
        GlobalBuffer.upgradeCheckEnabled = true;
        Http.geocoderUrl = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalBuffer.locationDialogShown = false;
        Http.geocoderUrl = null;
    }

    static void login() throws Exception {
        User user = new User();
        user.setUsername("13800138000");
        user.setPwd("123456");
        String reply = new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildOauthLogin(user, "", "", 0)), null);
        User.login(new JSONArray(reply).getJSONObject(0));
    }

    /** Runs the main looper until done, while the background tasks reply. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The visible texts under a view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
