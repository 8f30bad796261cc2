package com.zalleria.func.reglogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.User;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;
import com.zalleria.stub.StubServer;
import com.zalleria.util.UserPreferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** The stub server in-process, fresh preference stores; 13800138000 / 123456 is the seed's customer 张伟. */
public abstract class PersonTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        Http.cookie = "";
        Field prefs = AppPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UserPreferences.instance = null;
        AppPreferences.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
        LocalDatabase.getInstance().close();
    }

    /** Signs in as Login does (502), without the screen; gives the reply. */
    public static JSONObject login(String name, String pwd) throws Exception {
        User user = new User();
        user.setUsername(name);
        user.setPwd(pwd);
        String reply = new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildOauthLogin(user, null, null, 0)), null);
        JSONObject result = new JSONArray(reply).getJSONObject(0);
        if (JsonHelper.isSuccess(result)) {
            User.login(result);
        }
        return result;
    }

    /** A table of the stub server's state (it has no public reader). */
    public com.google.gson.JsonArray serverTable(String name) {
        try {
            Field storeField = StubServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            Field db = store.getClass().getDeclaredField("db");
            db.setAccessible(true);
            com.google.gson.JsonObject tables = (com.google.gson.JsonObject) db.get(store);
            return tables.has(name) ? tables.getAsJsonArray(name) : new com.google.gson.JsonArray();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts (waiting for it). */
    public static Intent started(Activity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
