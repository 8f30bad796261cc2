/*
 * Drives the real app from its launcher screen against a live server given on the command line. It
 * lets the main looper and background work run until new screens are started, rebuilds each
 * started screen in turn and waits for its texts to settle before printing them. Tabs of the main
 * screen get their own screenshots.
 */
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
import com.zalleria.helper.location.LocationTracker;

import java.io.FileOutputStream;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command, not one of the tests (run it with -Dtest=StartApp -Dservice.url=URL): starts
 * the launcher intent, follows the screens the app opens (an upgrade offer is answered "later"),
 * prints each screen with its visible texts, each tab of the main screen too (target/start-tab-N.png),
 * and writes the screen reached last to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        String url = System.getProperty("service.url");
        // Without the property the run stops here, before any screen starts.
        assertNotNull("give the server with -Dservice.url=", url);
        GlobalBuffer.serviceUrl = url;
        // The location tracker's fallback lookup goes to a fixed outside host; the start does not
        // wait for it.
        LocationTracker.timeoutMs = Integer.MAX_VALUE;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalleria");
        // setup() runs the activity through create, start, postCreate and resume.
        Activity screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        show(screen, null);
        // Waits until the first screen has either started another screen or shown a dialog.
        AppTestBase.await(() -> app.peekNextStartedActivity() != null || offer() != null);
        if (offer() != null) {
            AlertDialog dialog = offer();
            System.out.println("== offer: " + shadowOf(dialog).getMessage());
            // The negative button is the "later" answer; the test then waits for the screen that
            // follows.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppTestBase.await(() -> app.peekNextStartedActivity() != null);
        }
        LinkedList<Intent> started = new LinkedList<>();
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            // addFirst reverses the order in which the intents are taken off, so they are replayed
            // in the reverse of that order.
            started.addFirst(next);
        }
        for (Intent next : started) {
            // Resolves implicit intents to a component so that activityClass can read the class
            // name.
            next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            if (screen instanceof MainActivity) {
                MainActivity main = (MainActivity) screen;
                for (int i = 0; i < main.getTabHost().getTabWidget().getTabCount(); i++) {
                    // Each tab is selected and allowed to settle before its texts and screenshot
                    // are taken, with files numbered from 1.
                    main.getTabHost().setCurrentTab(i);
                    settle(main);
                    show(main, "target/start-tab-" + (i + 1) + ".png");
                }
            } else {
                settle(screen);
                show(screen, null);
            }
        }
        show(screen, "target/start-screen.png");
    }

    private static AlertDialog offer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing counts, so one dismissed earlier does not stop the
        // wait.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs the intent's component to be set, which the resolution step above ensures.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets replies arrive until the visible texts stop changing for a second (at most 10 s). */
    private static void settle(Activity screen) throws InterruptedException {
        String last = null;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        // Ends after one second without text changes or ten seconds in all; if the texts last
        // change at 2.3 s, the loop ends at about 3.3 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            // Advances the looper clock by 100 ms so that delayed posts run; the sleep gives
            // background threads time to reply.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            String now = AppTestBase.texts(screen.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static void show(Activity screen, String file) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName() + (file == null ? "" : " (" + file + ")"));
        System.out.print(AppTestBase.texts(root));
        if (file != null) {
            new java.io.File(file).getParentFile().mkdirs();
            // The bitmap takes the decor view's laid-out size, and the PNG is written at full
            // quality.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
