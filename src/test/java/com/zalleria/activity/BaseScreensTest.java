package com.zalleria.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.func.setting.ForgetPwd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest extends AppTestBase {

    /** A task with progress shows the screen's loading dialog (0x7f080007) until its reply. */
    @Test
    public void loadingDialogShowsAndGoesOnReply() throws Exception {
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class).setup().get();
        ((EditText) screen.findViewById(0x7f080095)).setText("13800138000");
        screen.findViewById(R.id.find_password_next).performClick();
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().get(1).isShowing());
    }
}
