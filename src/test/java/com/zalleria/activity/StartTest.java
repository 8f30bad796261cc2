/*
 * Runs the app's start-up path under Robolectric, with tab shadows so the main screen hosts real
 * tab content. launch builds the splash screen and collects, in start order, the screens it opens.
 * The tests then check the routing, the main screen's tabs and polling alarm, the guide, the
 * upgrade offer and its download, and the polling service's notification. Preferences, login data
 * or server properties set before launch decide the route, so each test sets them first. Every
 * test runs with the location timeout raised to Integer.MAX_VALUE.
 */
package com.zalleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.GetMessageService;
import com.zalleria.RealTabs;
import com.zalleria.entity.User;
import com.zalleria.func.event.MerchantScanning;
import com.zalleria.func.personcenter.UserMessageCenter;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.location.LocationTracker;
import com.zalleria.util.UserPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.LocalTime;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The start: splash, routing, main screen with its tabs, guide, upgrade offer, offer polling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class StartTest extends AppTestBase {
    // Integer.MAX_VALUE milliseconds is far longer than any test, so the fallback timeout is never
    // reached.
    @Before
    public void noLocationLookup() {
        // The tracker's fallback lookup goes to a fixed outside host; no test waits for it.
        LocationTracker.timeoutMs = Integer.MAX_VALUE;
    }

    /** Starts the launcher and returns the screens it opens, in the order it opens them. */
    public static List<Intent> launch() throws InterruptedException {
        // Only setup is called here. The splash screen starts its next screens on its own,
        // possibly after background work, which is why the method then waits.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // This waits only for the first recorded start. Screens started after the drain loop below
        // has run are not collected.
        await(() -> app.peekNextStartedActivity() != null);
        LinkedList<Intent> started = new LinkedList<>();
        // getNextStartedActivity pops the most recent start first, so addFirst restores start
        // order: if main and then guide were started, the pops give guide, main and the list
        // becomes main, guide.
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            started.addFirst(next);
        }
        return started;
    }

    @Test
    public void laterRunReachesMainScreenWithTabsFromServer() throws Exception {
        // Marking the guide as already shown leaves the main screen as the only start.
        AppPreferences.getInstance().putBoolean("isshowguide", false);
        List<Intent> started = launch();
        assertEquals(1, started.size());
        Intent main = started.get(0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The main screen is built from the captured intent, so it receives the same extras the
        // splash screen gave it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(5, activity.getTabHost().getTabWidget().getTabCount());
        // Tabs 2 and 3 are switched to so their content loads. Their texts come from server data,
        // so the test waits for each expected text anywhere in the window.
        activity.getTabHost().setCurrentTab(2);
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("餐饮美食"));
        activity.getTabHost().setCurrentTab(3);
        await(() -> texts(root).contains("春季新品发布"));

        // The main screen schedules an alarm whose pending intent starts the polling service; the
        // intent saved in that pending intent names the service class.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GetMessageService.class.getName(), poll.getComponent().getClassName());
    }

    @Test
    public void firstRunAlsoOpensGuide() throws Exception {
        // Without the guide flag the launch opens main and then the guide, and the flag has
        // already been stored as false, since reading it with a default of true returns false.
        List<Intent> started = launch();
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent guide = started.get(1);
        assertEquals("zalleria_guide", guide.getAction());
        assertFalse(AppPreferences.getInstance().getBoolean("isshowguide", true));

        Guide screen = Robolectric.buildActivity(Guide.class, guide).setup().get();
        // Clicking the view with this resource id must finish the guide.
        screen.findViewById(0x7f08000d).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void merchantLoginGoesToCouponConsole() throws Exception {
        AppPreferences.getInstance().putBoolean("isshowguide", false);
        // A login with isexpend true and a merno routes to the scanning console, started after the
        // main screen.
        User.login(new JSONObject("{\"isexpend\":true,\"merno\":\"1001\"}"));
        List<Intent> started = launch();
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(MerchantScanning.class.getName(), started.get(1).getComponent().getClassName());
    }

    @Test
    public void upgradeOfferShownAndDeclinedGoesOn() throws Exception {
        AppPreferences.getInstance().putBoolean("isshowguide", false);
        // With latestversion 2.7 on the server, the splash screen shows the upgrade offer and
        // starts no screen until it is answered.
        serverDb().addProperty("latestversion", "2.7");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否升级？", shadowOf(offer).getMessage().toString());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.peekNextStartedActivity());

        // Declining moves on to the main screen and clears the global upgrade check flag, so it is
        // not offered again in the same run.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> app.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertFalse("declined once a run", GlobalBuffer.upgradeCheckEnabled);
    }

    /** Serves 8 KB at any path without a length (chunked); the first request holds after 4 KB until hold opens. */
    public static HttpServer heldApkServer(int port, CountDownLatch hold) throws IOException {
        // Port 0 lets the system pick a free port, and callers read it back through getAddress().
        HttpServer apk = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool lets a second request be served while the first handler is blocked on the
        // latch.
        apk.setExecutor(Executors.newCachedThreadPool());
        AtomicInteger calls = new AtomicInteger();
        apk.createContext("/", ex -> {
            // A length of 0 selects chunked transfer encoding, so the client gets no
            // Content-Length.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[4096]);
                out.flush();
                // Only the first request (getAndIncrement returns 0) waits; later ones write both
                // halves at once. Each complete reply is 4096 + 4096 = 8192 bytes.
                if (calls.getAndIncrement() == 0) {
                    hold.await();
                }
                out.write(new byte[4096]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. try-with-resources still closes the body, which
                // ends that reply after its first 4096 bytes.
                Thread.currentThread().interrupt();
            }
        });
        apk.start();
        return apk;
    }

    @Test
    public void upgradeConfirmedAgainInstallsOnlyTheNewDownload() throws Exception {
        AppPreferences.getInstance().putBoolean("isshowguide", false);
        serverDb().addProperty("latestversion", "2.7");
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer apk = heldApkServer(0, hold);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The download URL is replaced after the offer appears and before it is confirmed, so
            // the download goes to the local held server.
            splash.downloadUrl = "http://127.0.0.1:" + apk.getAddress().getPort() + "/z.apk";
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the first confirmation start its download task, which is kept so its
            // status can be checked later.
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask first = splash.downloadTask;
            // The pause gives the first request time to reach the server and block after 4 KB
            // before the second confirmation starts another download.
            Thread.sleep(500);
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the latch lets the first reply finish. The test then waits until an install
            // intent is queued and both tasks are finished.
            hold.countDown();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            await(() -> app.peekNextStartedActivity() != null && first.getStatus() == AsyncTask.Status.FINISHED
                    && splash.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
            Intent install = app.getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installed file must have the full 8192 bytes, and only one install may be
            // queued, so the download replaced by the second confirmation installs nothing.
            assertEquals(8192, new File(install.getData().getPath()).length());
            assertNull("the cancelled download installs nothing", app.getNextStartedActivity());
            // Chunked replies carry no total length, so the progress field stays at 0.
            assertEquals("no length, no progress", 0, splash.progress);
        } finally {
            apk.stop(0);
        }
    }

    @Test
    public void pollNotifiesInsidePushWindowOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setLogin(true);
        UserPreferences window = UserPreferences.getInstance();
        window.setUserSettingTime(true);
        // The window is one minute long, starting two whole hours after the current hour, with %
        // 24 wrapping past midnight: at 23:xx it becomes 01:00 to 01:01, so the current time is
        // outside it.
        int later = (LocalTime.now().getHour() + 2) % 24;
        window.setStartTime(String.format("%02d:00", later));
        window.setEndTime(String.format("%02d:01", later));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        GetMessageService service = Robolectric.buildService(GetMessageService.class).create().get();

        // onStart is called directly. The half-second sleep and the looper idle give the poll time
        // to finish before the test checks that nothing was posted.
        service.onStart(new Intent(), 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());

        // A window from 00:00 to 23:59 covers nearly any time of day, so the second poll must post
        // one notification.
        window.setStartTime("00:00");
        window.setEndTime("23:59");
        service.onStart(new Intent(), 2);
        await(() -> shadowOf(nm).size() == 1);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent opens the message center, and its text is the count
        // from the poll.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(UserMessageCenter.class.getName(), open.getComponent().getClassName());
        assertEquals("the seed's two event adverts are counted", "2", shadowOf(notice).getContentText().toString());
    }
}
