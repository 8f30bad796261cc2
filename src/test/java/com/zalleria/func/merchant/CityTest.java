/*
 * Tests the city chooser and the merchant tab's reaction to a location fix. In both, the chosen
 * city is saved to GlobalBuffer.cityName and to the nowcity preference. A fix built by at() is fed
 * straight to onLocationUpdate, and the city name comes back asynchronously through
 * CityLocationTask from the geocoder reply, so the located label or the prompt dialog is awaited.
 * The tests also cover a German default locale and a geocoder address that cannot be reached.
 */
package com.zalleria.func.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.entity.TaskResult;
import com.zalleria.func.setting.CitySwitch;
import com.zalleria.helper.AppPreferences;
import com.zalleria.net.Http;
import com.zalleria.task.CityLocationTask;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 17: the city list, filter, locating by GPS and geocoder, and the located-city prompt. */
@RunWith(RobolectricTestRunner.class)
public class CityTest extends AppTestBase {

    static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void filterTapAndLocateSaveTheCity() throws Exception {
        CitySwitch screen = Robolectric.buildActivity(CitySwitch.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.city_listview);
        // The adapter holds one row beyond the 38 cities.
        assertEquals(38 + 1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.search_edit)).setText("hz");
        // With the filter hz applied, position 1 is the row tapped; choosing it saves the city in
        // both places and closes the screen.
        shadowOf(list).performItemClick(1);
        assertEquals("杭州", GlobalBuffer.cityName);
        assertEquals("杭州", AppPreferences.getInstance().getString("nowcity"));
        assertTrue(screen.isFinishing());

        CitySwitch again = Robolectric.buildActivity(CitySwitch.class).setup().get();
        // A fix near 39.9, 116.4 must come back from the geocoder as the city shown in the located
        // label, and tapping the label chooses that city.
        again.onLocationUpdate(2, at(39.9, 116.4));
        TextView located = (TextView) again.findViewById(R.id.location);
        await(() -> located.getText().toString().equals("北京"));
        located.performClick();
        assertEquals("北京", GlobalBuffer.cityName);
    }

    /** A locale with a decimal comma still asks with points; a component typed only locality is passed over. */
    @Test
    public void commaLocaleAndLocalityOnlyComponentStillLocate() throws Exception {
        Locale before = Locale.getDefault();
        // GERMANY formats decimals with a comma, as in 30,27, yet the lookup must still succeed.
        // The finally block restores the old default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            CitySwitch screen = Robolectric.buildActivity(CitySwitch.class).setup().get();
            screen.onLocationUpdate(2, at(30.27, 120.15));
            TextView located = (TextView) screen.findViewById(R.id.location);
            await(() -> located.getText().toString().equals("杭州"));
        } finally {
            Locale.setDefault(before);
        }
        CitySwitch screen = Robolectric.buildActivity(CitySwitch.class).setup().get();
        // onSuccess is called directly with a ready geocoder reply. Its first component is typed
        // only locality and is passed over; the second, typed locality and political, gives the
        // city shown.
        new CityLocationTask(screen, screen).onSuccess(new TaskResult(4096, "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"园区\",\"types\":[\"locality\"]},{\"long_name\":\"苏州\",\"types\":[\"locality\",\"political\"]}]}]}"));
        assertEquals("苏州", ((TextView) screen.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void locatedCityThatDiffersPromptsAndConfirmSaves() throws Exception {
        Tab_Merchants tab = Robolectric.buildActivity(Tab_Merchants.class).setup().get();
        // The tab compares the located city with the saved one and asks before switching; the
        // dialog is awaited because the lookup finishes asynchronously.
        tab.onLocationUpdate(2, at(30.27, 120.15));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("杭州"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted before the saved
        // city is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州", GlobalBuffer.cityName);
        assertEquals("杭州", AppPreferences.getInstance().getString("nowcity"));
    }

    @Test
    public void failedLookupSavesNothing() throws Exception {
        // Port 1 on the loopback address has no listener, so every geocoder request fails.
        Http.geocoderUrl = "http://127.0.0.1:1/geocode";
        Tab_Merchants tab = Robolectric.buildActivity(Tab_Merchants.class).setup().get();
        tab.onLocationUpdate(2, at(30.27, 120.15));
        CitySwitch screen = Robolectric.buildActivity(CitySwitch.class).setup().get();
        screen.onLocationUpdate(2, at(30.27, 120.15));
        TextView located = (TextView) screen.findViewById(R.id.location);
        // After the failure the label keeps the city_located text; tapping it opens no dialog,
        // keeps the earlier city and leaves the screen open.
        await(() -> located.getText().toString().equals(screen.getString(R.string.city_located)));
        located.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("上海", GlobalBuffer.cityName);
        assertFalse(screen.isFinishing());
    }
}
