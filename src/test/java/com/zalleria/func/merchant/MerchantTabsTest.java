/*
 * Tests the merchant tab host and its screens: recommended merchants by type with the ad strip,
 * the signed-in user's merchants, the list of one type with paging, and the upgrade download
 * started from the recommended tab. The RealTabs shadows let MainMerchant hold real child
 * activities tagged tab0 and tab1. Some tests stop the shared server, start a new StubServer and
 * point GlobalBuffer.serviceUrl at it, so the app's next request reaches the new one. Private list
 * fields are read through ReflectionHelpers and watched while the screen reloads.
 */
package com.zalleria.func.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.RealTabs;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.stub.StubServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: the merchant tabs (recommended by type with the ad strip, my merchants) and the list of one type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class MerchantTabsTest extends AppTestBase {

    @Test
    public void recommendedWithAdsThenMyMerchants() throws Exception {
        login();
        MainMerchant main = Robolectric.buildActivity(MainMerchant.class).setup().get();
        // Each tab's child activity is fetched by tag from the LocalActivityManager, so its own
        // views can be searched.
        View tab0 = main.getLocalActivityManager().getActivity("tab0").getWindow().getDecorView();
        await(() -> texts(tab0).contains("餐饮美食") && main.findViewById(R.id.merchant_search_ad).isShown());
        assertEquals(2, main.getTabHost().getTabWidget().getTabCount());

        // tb_button_center_right switches to tab1, whose merchant list relies on the login done
        // above.
        main.findViewById(R.id.tb_button_center_right).performClick();
        Tab_MyMerchants mine = (Tab_MyMerchants) main.getLocalActivityManager().getActivity("tab1");
        await(() -> texts(mine.getWindow().getDecorView()).contains("星语咖啡"));

        main.findViewById(R.id.title_right_btn).performClick();
        Intent search = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals("zalleria_all_search", search.getAction());
        assertEquals(1, search.getIntExtra("searchtype", 0));
    }

    @Test
    public void cancelledLoginFromMyMerchantsKeepsTheTabs() throws Exception {
        MainMerchant main = Robolectric.buildActivity(MainMerchant.class).setup().get();
        await(() -> texts(main.getWindow().getDecorView()).contains("餐饮美食"));
        main.findViewById(R.id.tb_button_center_right).performClick();
        // Signed out, the my-merchants button starts a login for a result; sending result code
        // -100 back leaves tab0's content in place.
        Intent login = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
        shadowOf((Activity) main).receiveResult(login, -100, null);
        assertTrue(texts(main.getWindow().getDecorView()).contains("餐饮美食"));
    }

    @Test
    public void footerRetryReloadsMyMerchants() throws Exception {
        login();
        // With the server stopped, the first load fails and the footer's retry view is shown.
        server.stop();
        Tab_MyMerchants mine = Robolectric.buildActivity(Tab_MyMerchants.class).setup().get();
        View retry = mine.findViewById(R.id.errretry);
        await(retry::isShown);
        // Port 0 lets the system pick a free port. serviceUrl must follow it, and login() is
        // repeated against the new server before retry is tapped.
        server = StubServer.start(0);
        GlobalBuffer.serviceUrl = server.url();
        login();
        retry.performClick();
        await(() -> texts(mine.getWindow().getDecorView()).contains("星语咖啡"));
    }

    @Test
    public void menuRefreshesReloadBothTabsOnce() throws Exception {
        Tab_Merchants tab = Robolectric.buildActivity(Tab_Merchants.class).setup().get();
        ListView shown = (ListView) tab.findViewById(R.id.merchant_list);
        await(() -> shown.getCount() > 0);
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        // The count of 0 is read straight after the refresh item, before any reload can finish.
        assertEquals(0, shown.getCount());

        login();
        // needReload is static, so it is set before the screen is built.
        Tab_MyMerchants.needReload = true;
        Tab_MyMerchants mine = Robolectric.buildActivity(Tab_MyMerchants.class).setup().get();
        // The test keeps this list object from before the refresh, so the sizes 0 and then count
        // show the same list being emptied and refilled in place.
        java.util.List<?> merchants = org.robolectric.util.ReflectionHelpers.getField(mine, "merchants");
        await(() -> merchants.size() > 0);
        int count = merchants.size();
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        assertEquals(0, merchants.size());
        await(() -> merchants.size() == count);
    }

    @Test
    public void merchantsOfOneType() throws Exception {
        Intent intent = new Intent("zalleria_merchant_list").putExtra("id", 1);
        intent.setClass(RuntimeEnvironment.getApplication(), MerchantListActivity.class);
        MerchantListActivity list = Robolectric.buildActivity(MerchantListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("老城厢小笼馆"));
        assertTrue(texts(root).contains("餐饮美食"));
    }

    @Test
    public void merchantsOfTheSavedCity() throws Exception {
        ActivityController<Tab_Merchants> tab = Robolectric.buildActivity(Tab_Merchants.class).setup();
        java.util.List<com.zalleria.entity.RecommendMerchant> shown = org.robolectric.util.ReflectionHelpers.getField(tab.get(), "recommends");
        // Gives the empty string while the list is empty, otherwise the name of the first merchant
        // of the first recommended group.
        java.util.function.Supplier<String> firstFood = () -> shown.isEmpty() ? "" : shown.get(0).getMerchants().get(0).getName();
        await(() -> firstFood.get().equals("星语咖啡"));
        tab.pause();
        // The city is saved while the tab is paused, so the resume that follows must notice the
        // change and reload for the new city.
        com.zalleria.task.CityLocationTask.saveCity("北京");
        tab.resume();
        await(() -> firstFood.get().equals("京味烤鸭坊"));
    }

    @Test
    public void fullPageAsksForTheNext() throws Exception {
        server.stop();
        // The seed file is read and given 30 copies of its first merchant, with merno 2000 to
        // 2029; it is then written to a temp file and served by a new server.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), "UTF-8")).getAsJsonObject();
        JsonArray merchants = seed.getAsJsonArray("merchants");
        for (int i = 0; i < 30; i++) {
            JsonObject copy = merchants.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("merno", 2000 + i);
            merchants.add(copy);
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes("UTF-8"));
        server = StubServer.start(0, file.toString());
        GlobalBuffer.serviceUrl = server.url();

        Intent intent = new Intent("zalleria_merchant_list").putExtra("id", 1);
        intent.setClass(RuntimeEnvironment.getApplication(), MerchantListActivity.class);
        MerchantListActivity screen = Robolectric.buildActivity(MerchantListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Rows are counted on the adapter inside the HeaderViewListAdapter, so header and footer
        // views are not counted.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() >= 10);
        // Selecting row 9, the tenth row, must request the next page, which shows as the count
        // reaching exactly 11.
        list.setSelection(9);
        await(() -> rows.getCount() == 11);
    }

    /** Tab_Merchants with the upgrade offer accepted, at the first progress notice. */
    static ActivityController<Tab_Merchants> startDownload(NotificationManager nm) throws Exception {
        ActivityController<Tab_Merchants> tab = Robolectric.buildActivity(Tab_Merchants.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现么卡新版本，是否升级？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Main looper tasks run one at a time, at most 500, until the first progress notification
        // is posted.
        for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, shadowOf(nm).size());
        return tab;
    }

    @Test
    public void upgradeOfferDownloadsWithProgressAndInstalls() throws Exception {
        serverDb().addProperty("latestversion", "2.7");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Tab_Merchants tab = startDownload(nm).get();
        // The download is done when an activity has been started and downloading is false; the
        // started intent carries the package-archive MIME type, and the progress notice is gone.
        await(() -> shadowOf(tab).peekNextStartedActivity() != null && !tab.downloading);
        assertEquals("application/vnd.android.package-archive", shadowOf(tab).getNextStartedActivity().getType());
        assertEquals(0, shadowOf(nm).size());
    }

    /** A 32 MB download cancelled at 24 MB: the progress counted right, it stops, installs nothing, its notice ends. */
    @Test
    public void cancelledDownloadStopsAndEndsProgressNotice() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/big.apk", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                // The headers announce 32 << 20 bytes, or 32 MB, but only 24 << 20, or 24 MB, are
                // written before the handler waits up to 20 seconds on the latch. The last 8 MB
                // follow, and a write that fails after the app hangs up is swallowed.
                ex.sendResponseHeaders(200, 32 << 20);
                out.write(new byte[24 << 20]);
                out.flush();
                cancelled.await(20, TimeUnit.SECONDS);
                out.write(new byte[8 << 20]);
            } catch (Exception e) {
                // the app hung up
            }
        });
        slow.start();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Tab_Merchants tab = Robolectric.buildActivity(Tab_Merchants.class).setup().get();
        tab.downloadUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/big.apk";
        new StartDownloadListener(tab).onClick(null, 0);
        // 24 MB out of 32 MB is 24 / 32 = 75 percent, so progress must read 75, with one notice
        // shown while the transfer stalls.
        await(() -> tab.progress == 75 && shadowOf(nm).size() == 1);
        // The task is cancelled before the latch is released, so the cancel lands while the server
        // still holds the stream open.
        SimpleJsonTask.cancelTask(tab.downloadTask);
        cancelled.countDown();
        await(() -> !tab.downloading);
        assertEquals(0, shadowOf(nm).size());
        // No install screen may start after a cancel.
        assertEquals(null, shadowOf(tab).peekNextStartedActivity());
        slow.stop(0);
    }

    @Test
    public void leavingDuringDownloadEndsProgressNotice() throws Exception {
        serverDb().addProperty("latestversion", "2.7");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Destroying the tab mid-download and idling the looper for two seconds must remove the
        // notice.
        startDownload(nm).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shadowOf(nm).size());
    }
}
