package com.zalleria;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalleria.activity.MainActivity;
import com.zalleria.activity.StartTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command (not a test: run with -Dtest=StartApp -Dstart.app=true -Dservice.url=URL):
 * starts the launcher intent, follows the screens the app opens, answers an upgrade offer with
 * "later", and for each screen reached (each tab of the main screen) prints its visible texts and
 * writes a PNG to target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shots;

    @Test
    public void start() throws Exception {
        if (!Boolean.getBoolean("start.app")) {
            return;
        }
        String url = System.getProperty("service.url");
        assertNotNull("give the server with -Dservice.url=", url);
        GlobalBuffer.serviceUrl = url;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalleria");
        Activity screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        show(screen);
        StartTest.await(() -> app.peekNextStartedActivity() != null || offer() != null);
        if (offer() != null) {
            AlertDialog dialog = offer();
            System.out.println("== offer: " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            StartTest.await(() -> app.peekNextStartedActivity() != null);
        }
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            if (screen instanceof MainActivity) {
                MainActivity main = (MainActivity) screen;
                for (int i = 0; i < main.getTabHost().getTabWidget().getTabCount(); i++) {
                    main.getTabHost().setCurrentTab(i);
                    settle(main);
                    show(main);
                }
            } else {
                settle(screen);
                show(screen);
            }
        }
    }

    private static AlertDialog offer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets replies arrive until the visible texts stop changing for a second (at most 10 s). */
    private static void settle(Activity screen) throws InterruptedException {
        String last = null;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            String now = StartTest.texts(screen.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        String file = "target/start-" + (++shots) + ".png";
        System.out.println("== " + screen.getClass().getName() + " (" + file + ")");
        System.out.print(StartTest.texts(root));
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
