/*
 * Drives the lab screens under Robolectric. Each test builds an activity, simulates clicks,
 * touches or activity results, and then checks what the screen shows or starts. Work that finishes
 * off the main thread is polled with AppTestBase's await until a bitmap, toast, dialog or started
 * intent appears. The helper shown reads back the bitmap an ImageView holds. Network tests use
 * either the server data from AppTestBase (serverDb) or local servers started per test, which are
 * stopped in finally blocks so a later test can bind the same port again.
 */
package com.zalleria.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.BarcodeDetailActivity;
import com.zalleria.activity.StartTest;
import com.zalleria.activity.TestDropListView;
import com.zalleria.helper.image.ImageLoader;
import com.zalleria.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The lab screens: barcode rendering, photo pick and crop, settings, APK download, drop list. */
@RunWith(RobolectricTestRunner.class)
public class LabsTest extends AppTestBase {

    /**
     * Returns the bitmap on the ImageView with this id, or null while the view has no drawable
     * yet. The cast means any drawable that is not a BitmapDrawable throws ClassCastException here
     * instead of failing an assertion.
     */
    private static Bitmap shown(Activity screen, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable();
        // Returning null rather than throwing lets await loops keep polling until the image is
        // set.
        return d == null ? null : d.getBitmap();
    }

    @Test
    public void barcodeDemoDrawsBarcodeAndQrCode() {
        // setup() runs create, start and resume, and the heights are read straight after with no
        // await. Both images must therefore already be set when setup returns: 120 pixels high for
        // the barcode and 300 for the preview.
        BarcodeActivity screen = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        assertEquals(120, shown(screen, R.id.barcodeView).getHeight());
        assertEquals(300, shown(screen, R.id.cardPicPreview).getHeight());
    }

    /**
     * Every bartype of formatMap ends drawn: locally, or from the 601 image when zxing cannot write it.
     * Leaving the screen gives its caller RESULT_OK.
     */
    @Test
    public void barcodeDetailDrawsEveryBartype() throws Exception {
        // Each bartype gets a fresh activity with the same name and code. A bartype that never
        // gets drawn makes await time out in that iteration, and the failure names no other
        // bartype.
        for (int bartype : GlobalBuffer.formatMap.keySet()) {
            Intent intent = new Intent().putExtra("name", "卡").putExtra("barcode", "12345670").putExtra("bartype", bartype);
            BarcodeDetailActivity screen = Robolectric.buildActivity(BarcodeDetailActivity.class, intent).setup().get();
            // Polled because the bitmap can arrive after setup returns, as when the image is
            // fetched.
            await(() -> shown(screen, R.id.barcode_image) != null);
            // The result code is read after finish(), so the activity must have set RESULT_OK
            // itself before leaving.
            screen.finish();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedAndShown() throws Exception {
        // Registers MediaStand under the MediaStore authority, so media queries the screen makes
        // during the gallery path resolve inside the test process.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.make_a_snap).performClick();
        // Item 0 of the chooser dialog is the camera path; item 1, clicked further down, is the
        // gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes a real 600x370 JPEG into the screen's tempFile, as a camera would, so a file
        // exists at the Uri the crop request passes on.
        try (FileOutputStream out = new FileOutputStream(screen.tempFile)) {
            Bitmap.createBitmap(600, 370, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result carries an empty intent, so the screen must take the photo from
        // tempFile and not from the result data.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(screen.tempFile), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 185, Bitmap.Config.ARGB_8888);
        // The cropped bitmap travels in the "data" extra. assertSame then proves the preview shows
        // that very object.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, shown(screen, R.id.cardPicPreview));

        screen.findViewById(R.id.make_a_snap).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // For the gallery, the picked content Uri is expected to go unchanged into the next
        // started activity as its data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, shadow.getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void settingsClearCacheAndCheckForUpgrade() throws Exception {
        // Creates an empty file under the image loader's storage path, giving the clear-cache item
        // something to delete.
        File cached = new File(ImageLoader.getStoragePath(), "img/1.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = screen.getListView();
        // Position 1 of the settings list clears the cache; position 3, clicked below, checks for
        // an upgrade.
        list.performItemClick(null, 1, 1);
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        // With no latestversion on the server, the check ends in the toast for "already the latest
        // version".
        list.performItemClick(null, 3, 3);
        await(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Adding latestversion 2.7 to the server data makes the next check find a newer version.
        serverDb().addProperty("latestversion", "2.7");
        list.performItemClick(null, 3, 3);
        // While the check runs, the latest dialog is a ProgressDialog. The wait ends once another
        // dialog, the upgrade offer, has replaced it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现星河新版本，是否升级？", shadowOf(offer).getMessage().toString());
        // Confirming the offer starts the download in the background. Its end is seen as an
        // install intent started on the application, hence the poll below.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowApplication app = shadowOf(screen.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", app.getNextStartedActivity().getType());
    }

    /** The demo's fixed host is this machine (jdk.net.hosts.file in the pom), the stub on its port. */
    @Test
    public void downloadDemoFetchesAndInstallsTheApk() throws Exception {
        // Port 80 is the port the demo's fixed URL reaches. The finally block frees it even when
        // an assertion fails.
        StubServer demo = StubServer.start(80);
        try {
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            screen.findViewById(R.id.download_start).performClick();
            ShadowApplication app = shadowOf(screen.getApplication());
            await(() -> app.peekNextStartedActivity() != null);
            Intent install = app.getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The started intent points at a downloaded file that is not empty.
            assertTrue(new File(install.getData().getPath()).length() > 0);
            // The install button starts an intent again for the same file Uri.
            screen.findViewById(R.id.download_install).performClick();
            assertEquals(install.getData(), app.getNextStartedActivity().getData());
        } finally {
            demo.stop();
        }
    }

    /** A download or upgrade started again stops the running one, which installs nothing; no length, no progress. */
    @Test
    public void downloadsStartedAgainInstallOnlyTheNewOne() throws Exception {
        // Each latch holds its server's replies until it is counted down, so the first attempt is
        // still running when the second one starts.
        CountDownLatch demoHold = new CountDownLatch(1), upgradeHold = new CountDownLatch(1);
        HttpServer demo = StartTest.heldApkServer(80, demoHold), upgrade = StartTest.heldApkServer(0, upgradeHold);
        try {
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            screen.findViewById(R.id.download_start).performClick();
            // The 500 ms pause lets the first request reach the held server before the second
            // click.
            Thread.sleep(500);
            screen.findViewById(R.id.download_start).performClick();
            // Releasing the latch lets both demo requests finish. The wait ends when the screen
            // reports that no download is running.
            demoHold.countDown();
            await(() -> !screen.downloadStarted);

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.downloadUrl = "http://127.0.0.1:" + upgrade.getAddress().getPort() + "/z.apk";
            // The listener is called directly with BUTTON_POSITIVE, the same path as confirming
            // the upgrade dialog, but with the URL set just above.
            new UpgradeConfirmListener(settings).onClick(null, DialogInterface.BUTTON_POSITIVE);
            Thread.sleep(500);
            new UpgradeConfirmListener(settings).onClick(null, DialogInterface.BUTTON_POSITIVE);
            upgradeHold.countDown();
            await(() -> !settings.upgradeRunning);

            ShadowApplication app = shadowOf(screen.getApplication());
            // One install intent is expected for the finished demo and one for the finished
            // upgrade, each for a full 8192-byte file.
            assertEquals(8192, new File(app.getNextStartedActivity().getData().getPath()).length());
            assertEquals(8192, new File(app.getNextStartedActivity().getData().getPath()).length());
            assertNull("the stopped downloads install nothing", app.getNextStartedActivity());
            assertEquals(0, screen.progress);
            assertEquals(0, settings.upgradeProgress);
        } finally {
            demo.stop(0);
            upgrade.stop(0);
        }
    }

    @Test
    public void dragInDropListMovesTheRow() {
        TestDropListView screen = Robolectric.buildActivity(TestDropListView.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        long t = SystemClock.uptimeMillis();
        // All three events share the downTime t, so they form one gesture. It goes down at y 40,
        // moves to y 200 and is released there. The first row, 星期一, is expected to end at position
        // 2, and 星期二 to move up to position 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 200, 0));
        assertEquals("星期二", list.getAdapter().getItem(0));
        assertEquals("星期一", list.getAdapter().getItem(2));
    }
}
