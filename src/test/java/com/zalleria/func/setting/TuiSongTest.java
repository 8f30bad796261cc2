/*
 * Ties the push-time screen to the polling service: times picked in TuiSong are saved in
 * UserPreferences, and GetMessageService reads that window to decide whether a poll sends its
 * request. pick opens a time dialog, sets the time, confirms it and idles the main looper so the
 * save has run before the assertions. polls starts the service and reports whether its private
 * pendingRequest field was set, read by reflection. The second test shows that a refused time is
 * still shown on the screen but not saved until the whole window is valid.
 */
package com.zalleria.func.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zalleria.AppTestBase;
import com.zalleria.GetMessageService;
import com.zalleria.R;
import com.zalleria.util.UserPreferences;

import java.lang.reflect.Field;
import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the push time window (TuiSong) and the poll that reads it (GetMessageService). */
@RunWith(RobolectricTestRunner.class)
public class TuiSongTest extends AppTestBase {

    static void pick(TuiSong t, int view, int hour, int minute) {
        t.findViewById(view).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a poll started now sends its request. */
    static boolean polls() throws Exception {
        GetMessageService service = Robolectric.buildService(GetMessageService.class).create().get();
        service.onStart(null, 0);
        Field sent = GetMessageService.class.getDeclaredField("pendingRequest");
        sent.setAccessible(true);
        // A non-null pendingRequest is taken as a sent request.
        return sent.get(service) != null;
    }

    @Test
    public void windowSavedInTuiSongIsTheOneThePollUses() throws Exception {
        login();
        TuiSong t = Robolectric.buildActivity(TuiSong.class).setup().get();
        assertEquals("12:00", text(t, R.id.startime_title));
        t.findViewById(R.id.tuisong_check).performClick();
        // Checking the box marks the times as set by the user.
        assertTrue(UserPreferences.getInstance().isUserSettingTime());
        pick(t, R.id.startime_title, 8, 0);
        pick(t, R.id.tuisong_end_time, 20, 0);
        assertEquals("08:00", UserPreferences.getInstance().getStartTime());
        assertEquals("20:00", text(t, R.id.tuisong_end_time));
        LocalTime now = LocalTime.now();
        // The expectation follows the real clock: with this window a poll goes out from 08:00 up
        // to 19:59, and not at 20:00.
        assertEquals(now.getHour() >= 8 && now.getHour() < 20, polls());

        // A window that does not hold the present time stops the poll.
        int hour = now.getHour() >= 10 ? 8 : 18;
        pick(t, R.id.startime_title, hour, 0);
        // From 10:00 on, the window 08:00 to 09:00 is already past; before 10:00, 18:00 to 19:00
        // is still ahead, so the chosen hour never holds the present time.
        pick(t, R.id.tuisong_end_time, hour + 1, 0);
        assertEquals(String.format("%02d:00", hour + 1), UserPreferences.getInstance().getEndTime());
        assertEquals(false, polls());
    }

    @Test
    public void windowOutsideEightToTwentyOrReversedIsNotSaved() throws Exception {
        TuiSong t = Robolectric.buildActivity(TuiSong.class).setup().get();
        pick(t, R.id.startime_title, 7, 30);
        // 07:30 is earlier than the allowed 08:00: the label shows it but a toast refuses the
        // window.
        assertEquals("07:30", text(t, R.id.startime_title));
        assertEquals("起始时间大于结束时间或不符规范，推送设置无法启动，请重新设置时间", ShadowToast.getTextOfLatestToast());
        // An end of 06:00 is both out of range and before the start, so both stored times stay
        // empty.
        pick(t, R.id.tuisong_end_time, 6, 0);
        assertEquals("", UserPreferences.getInstance().getStartTime());
        assertEquals("", UserPreferences.getInstance().getEndTime());
        // The refused start is kept once the end makes the shown window valid.
        pick(t, R.id.startime_title, 14, 0);
        pick(t, R.id.tuisong_end_time, 16, 0);
        // Once the end makes the window valid, both its start and end are saved.
        assertEquals("14:00", UserPreferences.getInstance().getStartTime());
        assertEquals("16:00", UserPreferences.getInstance().getEndTime());
    }
}
