package com.zalleria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalleria.entity.User;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;
import com.zalleria.stub.StubServer;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.UserPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * The stub server in-process on a free port, fresh preference stores, signed out, in 上海. The seed's
 * customer is 13800138000 / 123456 (张伟), the merchant of 1001 13900139000 / 888888.
 */
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        Http.cookie = "";
        Http.geocoderUrl = null;
        GlobalBuffer.cityName = "上海";
        GlobalBuffer.locationDialogShown = false;
        GlobalBuffer.upgradeCheckEnabled = true;
        Field prefs = AppPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UserPreferences.instance = null;
        AppPreferences.getInstance();
        // The seed's latest version is above the app's; only the upgrade tests raise it again.
        serverDb().addProperty("latestversion", DisplayUtil.getVersionName(GlobalBuffer.appContext));
    }

    @After
    public void stopServer() {
        server.stop();
        LocalDatabase.getInstance().close();
        GlobalBuffer.locationDialogShown = false;
        Http.geocoderUrl = null;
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

    /** Signs in as the seed's customer. */
    public static JSONObject login() throws Exception {
        return login("13800138000", "123456");
    }

    /** A table of the stub server's state. */
    public JsonArray serverTable(String name) {
        JsonObject tables = serverDb();
        return tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
    }

    /** The stub server's state: its seed's tables and values (it has no public reader). */
    public JsonObject serverDb() {
        try {
            Field store = StubServer.class.getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(server);
            Field db = s.getClass().getDeclaredField("db");
            db.setAccessible(true);
            return (JsonObject) db.get(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until done, while background tasks reply. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The visible texts under a view, one a line. */
    public static String texts(View view) {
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

    /** The media store the platform asks to scan a camera's output file: gives the file back. */
    public static class MediaStand extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
