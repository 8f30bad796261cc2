/*
 * Robolectric tests for MainPersonCenter and the ChangeUserMessage profile editor. The open helper
 * builds the center and waits for the username to load; tests then check profile fields, the
 * message count badge, card sync behind a confirmation dialog, and a profile edit that finishes
 * with result 1. The edit test replays that result into the center with receiveResult, then builds
 * a fresh ChangeUserMessage to show the saved values come back on reload. The profile loads only
 * after AppTestBase.login; without it the center starts the login screen for a result.
 */
package com.zalleria.func.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.helper.database.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the person center (510, 507, card sync 201) and the profile edit (ChangeUserMessage: 509). */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest extends AppTestBase {

    /**
     * Returns only once the username text is non-empty, so callers never read the profile before
     * it has loaded.
     */
    static MainPersonCenter open() throws Exception {
        MainPersonCenter center = Robolectric.buildActivity(MainPersonCenter.class).setup().get();
        await(() -> text(center, R.id.username).length() > 0);
        return center;
    }

    @Test
    public void centerShowsProfileMessageCountAndSyncsCards() throws Exception {
        login();
        MainPersonCenter center = open();
        assertEquals("张伟", text(center, R.id.username));
        assertEquals("320", text(center, R.id.user_points));
        // The count wrapper turns visible asynchronously after the message count arrives, so the
        // test waits for it before reading message_count.
        await(() -> center.findViewById(R.id.cardwrap_count).getVisibility() == View.VISIBLE);
        assertEquals("3", text(center, R.id.message_count));

        center.findViewById(R.id.layout_user_sync_cards).performClick();
        // Sync runs only after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "同步成功!您可以离线使用会员卡".equals(ShadowToast.getTextOfLatestToast()));
        // A null filter asks for all local cards, so the three synced cards must all be stored
        // locally.
        assertEquals(3, LocalDatabase.getInstance().getCards((String) null).size());
        // A sync that finds no cards also ends its progress dialog.
        serverDb().add("cards", new com.google.gson.JsonArray());
        center.findViewById(R.id.layout_user_sync_cards).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the sync runs before the dialog is polled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> !center.progressDialog.isShowing());
    }

    @Test
    public void savedProfileComesBackOnTheNext510() throws Exception {
        login();
        MainPersonCenter center = open();
        center.findViewById(R.id.layout_personalinfo).performClick();
        Intent edit = shadowOf(center).getNextStartedActivityForResult().intent;
        ChangeUserMessage change = Robolectric.buildActivity(ChangeUserMessage.class, edit).setup().get();
        await(() -> text(change, R.id.user_name).equals("张伟"));
        // A malformed email is refused on save with a toast, and the screen stays open for
        // correction.
        type(change, R.id.user_email, "wrong-mail");
        change.findViewById(R.id.header_save_user_info).performClick();
        assertEquals("您输入的邮箱不符合要求，请重新输入!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.user_name, "张小伟");
        type(change, R.id.user_email, "xw@example.com");
        // The birthday is typed without zero padding; the reloaded screen shows it as 1989-06-01.
        type(change, R.id.birthday, "1989-6-1");
        ((Spinner) change.findViewById(R.id.user_sex)).setSelection(0);
        change.findViewById(R.id.header_save_user_info).performClick();
        await(change::isFinishing);
        assertEquals(1, shadowOf(change).getResultCode());

        // Result code 1 from the edit screen makes the center reload its profile, visible in the
        // new username.
        shadowOf(center).receiveResult(edit, 1, null);
        await(() -> text(center, R.id.username).equals("张小伟"));
        // Built without extras, this new screen loads the profile anew, so its fields show what
        // the save stored, not what was typed in memory.
        ChangeUserMessage again = Robolectric.buildActivity(ChangeUserMessage.class).setup().get();
        await(() -> text(again, R.id.user_name).equals("张小伟"));
        assertEquals("xw@example.com", ((EditText) again.findViewById(R.id.user_email)).getText().toString());
        assertEquals("1989-06-01", text(again, R.id.birthday));
        assertEquals(0, ((Spinner) again.findViewById(R.id.user_sex)).getSelectedItemPosition());
    }

    @Test
    public void centerWithoutLoginClosesWhenLoginIsCancelled() {
        MainPersonCenter center = Robolectric.buildActivity(MainPersonCenter.class).setup().get();
        Intent login = shadowOf(center).getNextStartedActivityForResult().intent;
        // -100 is the result Login gives on cancel; the center then finishes instead of staying
        // open with no user.
        shadowOf(center).receiveResult(login, -100, null);
        assertTrue(center.isFinishing());
    }
}
