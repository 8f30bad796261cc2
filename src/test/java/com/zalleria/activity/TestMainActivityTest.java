/*
 * Checks the debug launcher under Robolectric. It must be listed as a launcher activity, each menu
 * row must start its screen or service, the first row's dialog must store the chosen server, and
 * the API demo must print a server reply. The server test changes the global service URL and
 * restores it at the end, so later tests keep the original address.
 */
package com.zalleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.func.card.AddCard;
import com.zalleria.func.card.CardDetail;
import com.zalleria.helper.AppPreferences;
import com.zalleria.labs.BarcodeActivity;
import com.zalleria.labs.CameraActivity;
import com.zalleria.labs.DownloadActivity;
import com.zalleria.labs.SettingActivity;
import com.zalleria.labs.TestService;
import com.zalleria.labs.merchant.MerConsoleActivity;
import com.zalleria.util.AppConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The debug launcher, its server chooser and the API demo. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest extends AppTestBase {

    @Test
    public void launcherEntriesOpenTheirScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The MAIN/LAUNCHER query lists the app's launcher activities, and the debug launcher must
        // be among them.
        assertTrue(launchers.stream().anyMatch(r -> r.activityInfo.name.equals(TestMainActivity.class.getName())));

        TestMainActivity screen = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        ListView list = screen.getListView();
        // The list follows the menu order. Row i + 1 opens screens.get(i), since row 0 is the
        // server chooser and row 12 starts a service.
        List<Class<?>> screens = Arrays.asList(DownloadActivity.class, SettingActivity.class, BarcodeActivity.class,
                CameraActivity.class, APIActivity.class, MainActivity.class, CardDetail.class, AddCard.class,
                MerConsoleActivity.class, TestDropListView.class, BarcodeDetailActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // Each click pops the intent it started before the next row is clicked, so every check
            // sees only that row's start.
            list.performItemClick(null, i + 1, i + 1);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.resolveActivity(screen.getPackageManager()).getClassName());
            // Each target is also built and set up from its started intent, so a screen that fails
            // on that intent fails the test.
            Robolectric.buildActivity((Class<? extends Activity>) screens.get(i), intent).setup();
        }
        list.performItemClick(null, 12, 12);
        assertEquals(TestService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    /** The choice is stored and names the service URL; nothing is sent to that host. */
    @Test
    public void serverChooserStoresTheChoice() {
        String url = GlobalBuffer.serviceUrl;
        TestMainActivity screen = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        // Row 0 opens the server dialog. Choosing item 1 must store index 1 in the preferences and
        // set the service URL to entry 1 of the server list.
        screen.getListView().performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, AppPreferences.getInstance().getServer());
        assertEquals(AppConstants.serverUrls[1], GlobalBuffer.serviceUrl);
        // Puts back the URL read at the start, so tests run later use the original address.
        GlobalBuffer.serviceUrl = url;
    }

    @Test
    public void apiDemoPrintsTheReply() throws Exception {
        APIActivity screen = Robolectric.buildActivity(APIActivity.class).setup().get();
        ((ListView) screen.findViewById(R.id.menu_items)).performItemClick(null, 0, 0);
        TextView result = screen.findViewById(R.id.api_result);
        // Waits for the printed reply to contain its returncode field, then checks the demo
        // record's id in the JSON text.
        await(() -> result.getText().toString().contains("returncode"));
        assertTrue(result.getText().toString().contains("\"id\":101"));
    }
}
