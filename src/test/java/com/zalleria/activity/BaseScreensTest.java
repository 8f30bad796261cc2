/*
 * Screen-level tests run against the stub server set up by AppTestBase. They check that the
 * loading dialog is shown and dismissed around a task, and that the location dialog reappears
 * after being cancelled. They also follow the tracker's state as providers are switched off and
 * then stopped, and read the id and area code from a CDMA serving cell, using a telephony shadow
 * that reports no neighbouring cells.
 */
package com.zalleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.EditText;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.func.setting.ForgetPwd;
import com.zalleria.helper.location.CellTowerCollector;
import com.zalleria.helper.location.LocationTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest extends AppTestBase {

    /** A task with progress shows the screen's loading dialog (0x7f080007) until its reply. */
    @Test
    public void loadingDialogShowsAndGoesOnReply() throws Exception {
        // The phone field is looked up by a raw numeric id; clicking next starts a task that shows
        // progress.
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class).setup().get();
        ((EditText) screen.findViewById(0x7f080095)).setText("13800138000");
        screen.findViewById(R.id.find_password_next).performClick();
        // getShownDialogs keeps every dialog that was shown, including dismissed ones, so index 0
        // is the loading dialog and index 1 is the one shown after the reply.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().get(1).isShowing());
    }

    /** The location dialog, once cancelled, shows again on the next call. */
    @Test
    public void locationDialogShowsAgainAfterCancel() {
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class).setup().get();
        screen.showLocationDialog();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling the main looper lets the cancel callbacks run before the dialog record is reset,
        // so the latest dialog is the one shown next.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        screen.showLocationDialog();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** With one provider off the tracker runs on the other; stopped after both went off, it lets go of them. */
    @Test
    public void trackerRunsOnTheOtherProviderAndStopReleasesIt() {
        // Keeps the tracker's timeout from ending the run during the test.
        LocationTracker.timeoutMs = Integer.MAX_VALUE;
        LocationManager platform = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setProviderEnabled("gps", true);
        shadowOf(platform).setProviderEnabled("network", true);
        LocationTracker tracker = new LocationTracker() {
            // Accepts every fix, so no fix is rejected by the comparison.
            public boolean isBetterFix(Location fix) {
                return true;
            }
        };
        tracker.attachContext(RuntimeEnvironment.getApplication());
        assertTrue(tracker.start());
        shadowOf(platform).setProviderEnabled("gps", false);
        shadowOf(Looper.getMainLooper()).idle();
        // With gps off the tracker continues on network, and the state is 1.
        assertEquals(1, tracker.getState());
        shadowOf(platform).setProviderEnabled("network", false);
        shadowOf(Looper.getMainLooper()).idle();
        // With both providers off the state is -1, yet stop is still required to remove the
        // listeners.
        assertEquals(-1, tracker.getState());
        tracker.stop();
        assertEquals(0, tracker.getState());
        // After stop, no location listener remains registered with the platform.
        assertTrue(shadowOf(platform).getLocationUpdateListeners().isEmpty());
    }

    /** Here no telephony service gives the neighbour list, so it comes back empty instead of null. */
    @Implements(TelephonyManager.class)
    public static class NoNeighbours extends ShadowTelephonyManager {
        @Implementation
        protected List<NeighboringCellInfo> getNeighboringCellInfo() {
            // Returns an empty list in place of null, so the collector only sees the serving cell.
            return new ArrayList<>();
        }
    }

    /** A CDMA serving cell gives its base station and network as cell id and area code. */
    @Test
    @Config(shadows = NoNeighbours.class)
    public void cdmaServingCellHasIdAndAreaCode() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        CdmaCellLocation cell = new CdmaCellLocation();
        // The arguments are base station id, latitude, longitude, system id and network id; the
        // test expects cell_id 4321 and location_area_code 12, the network id.
        cell.setCellLocationData(4321, 0, 0, 7, 12);
        shadowOf(phone).setCellLocation(cell);
        JSONArray towers = new CellTowerCollector(RuntimeEnvironment.getApplication()).collectCellTowers();
        // The test reads the last entry as the serving cell.
        JSONObject serving = towers.getJSONObject(towers.length() - 1);
        assertEquals(4321, serving.getInt("cell_id"));
        assertEquals(12, serving.getInt("location_area_code"));
    }
}
