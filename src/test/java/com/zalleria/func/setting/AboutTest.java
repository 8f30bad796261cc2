/*
 * Checks the About screen: the hotline and site link each open a confirm dialog whose positive
 * button starts a dialer or browser intent, the version label and update check, and the download
 * an accepted update starts. answer clicks a dialog button and then drains the main looper so the
 * work that click posted has run before the next assertion. The last test points the download at a
 * local HTTP server from StartTest, gated by a latch, to check what confirming the update a second
 * time does to a download already running.
 */
package com.zalleria.func.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.StartTest;
import com.zalleria.util.DisplayUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 33: About: hotline, web site, version and the update check (802) with download and install. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppTestBase {

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Without idling, intents or state changes posted by the button's handler would not yet be
        // visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotlineAndWebSiteOpenDialerAndBrowser() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("400-123-4567", text(about, R.id.phone_text));
        about.findViewById(R.id.phone_text).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = started(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the displayed one with its dashes removed.
        assertEquals("tel:4001234567", call.getDataString());
        // No stock browser here, only another one.
        shadowOf(about.getApplication()).checkActivities(true);
        // With checkActivities on, a started intent must match a registered activity; this filter
        // for http VIEW intents gives the link click its only match.
        ComponentName other = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(other, web);
        about.findViewById(R.id.tv_aboutus_url).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent browser = started(about);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.lexiang.example", browser.getDataString());
    }

    @Test
    public void versionCheckSaysUpToDate() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The label is the version name with a V in front.
        assertEquals("V" + DisplayUtil.getVersionName(about), text(about, R.id.versiontext));
        about.findViewById(R.id.versiontext).performClick();
        // With no newer version on the stub server the check ends in a toast, which arrives
        // asynchronously.
        await(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offeredUpdateIsDownloadedAndInstalledOrDeclined() throws Exception {
        // Publishing a newer version on the stub server makes the same check offer an update
        // instead of the toast.
        serverDb().addProperty("latestversion", "2.7");
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.versiontext).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        Files.write(DisplayUtil.getApkFile().toPath(), new byte[100]); // an earlier download's file
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = started(about);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file now has 16 KiB instead of the 100 bytes written before, so the download
        // replaced the earlier file rather than keeping or appending to it.
        assertEquals(16 * 1024, DisplayUtil.getApkFile().length());

        GlobalBuffer.upgradeCheckEnabled = true;
        // The update dialog is reopened directly by its id; declining it turns the upgrade check
        // off globally.
        about.showDialog(2131230730);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(GlobalBuffer.upgradeCheckEnabled);
    }

    /** An update confirmed again stops the running download, which installs nothing; no length, no progress. */
    @Test
    public void updateConfirmedAgainInstallsOnlyTheNewDownload() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer apk = StartTest.heldApkServer(0, hold);
        try {
            About about = Robolectric.buildActivity(About.class).setup().get();
            // The download URL is replaced so the transfer comes from the local server on the port
            // it chose.
            about.downloadUrl = "http://127.0.0.1:" + apk.getAddress().getPort() + "/z.apk";
            about.showDialog(2131230730);
            answer(DialogInterface.BUTTON_POSITIVE);
            // The half-second pause gives the first download time to start before the update is
            // confirmed again.
            Thread.sleep(500);
            answer(DialogInterface.BUTTON_POSITIVE);
            // The latch is released only after the second confirmation.
            hold.countDown();
            await(() -> !about.downloading);
            // The one install intent points at a file of 8192 bytes.
            assertEquals(8192, new File(started(about).getData().getPath()).length());
            // A second started activity here would be an install from the stopped download.
            assertNull("the stopped download installs nothing", shadowOf(about).getNextStartedActivity());
            assertEquals(0, about.progress);
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            apk.stop(0);
        }
    }
}
