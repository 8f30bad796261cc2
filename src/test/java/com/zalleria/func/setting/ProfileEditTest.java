/*
 * Follows profile editing opened from Account: the loaded profile, an avatar from the gallery and
 * from the camera, each passed through a crop step, then a save read back from the stub server,
 * and a save the app refuses. pickAvatar opens the avatar dialog, picks an item and returns the
 * intent launched for result; crop then answers the crop request that follows each pick with a
 * bitmap in the data extra. Item 1 of the dialog is the gallery and item 0 the camera. Both tests
 * wait for the profile to load before typing.
 */
package com.zalleria.func.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.net.Http;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the profile edit from Account (MotifyUserinfo: 510, 509, 511 with the avatar from camera or gallery and crop). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AppTestBase {

    static IntentForResult pickAvatar(MotifyUserinfo info, int item) throws Exception {
        info.findViewById(R.id.uinfo_profile_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** Answers the crop screen with its Bitmap. */
    static void crop(MotifyUserinfo info) {
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request uses code 3, and the RESULT_OK answer carries an 80 by 80 bitmap under
        // "data".
        assertEquals(3, crop.requestCode);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void profileAndAvatarFromCameraAreSaved() throws Exception {
        // Registers MediaStand as the provider for the media store authority, so content URIs
        // under it are served inside the test.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        login();
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        account.findViewById(R.id.motify_userinfo).performClick();
        MotifyUserinfo info = Robolectric.buildActivity(MotifyUserinfo.class, started(account)).setup().get();
        // The profile loads asynchronously; the wait ends once the user name field is filled.
        await(() -> text(info, R.id.uinfo_profile_username).equals("张伟"));
        assertEquals("1988-05-20", text(info, R.id.uinfo_profile_birthday));

        IntentForResult gallery = pickAvatar(info, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        crop(info);

        IntentForResult camera = pickAvatar(info, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no intent, so the test creates an empty file at photoFile for
        // the screen to read.
        info.photoFile.getParentFile().mkdirs();
        new FileOutputStream(info.photoFile).close();
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(info);

        type(info, R.id.uinfo_profile_username, "张伟伟");
        info.findViewById(R.id.uinfo_profile_save).performClick();
        await(info::isFinishing);
        // Asks the server for the profile with op 510 directly, outside the UI, to see what the
        // save stored.
        JSONObject profile = new JSONArray(new Http().sendRequest("[{\"id\":510}]", null)).getJSONObject(0);
        assertEquals("张伟伟", profile.getString("username"));
        // The stored photo URL must contain the stub's avatar name.
        assertTrue(profile.getString("photourl").contains("avatar-1"));
    }

    @Test
    public void refusedProfileKeepsTheScreen() throws Exception {
        login();
        MotifyUserinfo info = Robolectric.buildActivity(MotifyUserinfo.class).setup().get();
        await(() -> text(info, R.id.uinfo_profile_username).equals("张伟"));
        type(info, R.id.uinfo_profile_email, "wrong-mail");
        info.findViewById(R.id.uinfo_profile_save).performClick();
        // The refusal arrives asynchronously as a toast; the screen stays open and keeps the typed
        // email.
        await(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        assertEquals("wrong-mail", text(info, R.id.uinfo_profile_email));
    }
}
