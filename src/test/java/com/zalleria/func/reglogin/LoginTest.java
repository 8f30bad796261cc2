/*
 * Robolectric tests for the Login screen. signIn types phone and password and clicks login; tests
 * then wait for the screen to finish and check the result code, User.isLogin and the login source
 * UserPreferences stores. Third-party sign-in builds the auth screen from the intent Login
 * started, then takes the Login controller through pause, stop, restart and resume so it picks the
 * result up on return. The person-center test hands Login's result back to the center to show the
 * profile loads afterwards.
 */
package com.zalleria.func.reglogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.sinaweibo.SinaAuth;
import com.zalleria.util.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 23: login (502) from the person center, third-party sign-in through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Only fills the fields and clicks; it does not wait, so callers await finishing or a toast
     * themselves.
     */
    static void signIn(Login login, String phone, String pwd) {
        type(login, R.id.rl_phone_edittext, phone);
        type(login, R.id.rl_password_edittext, pwd);
        login.findViewById(R.id.rl_login).performClick();
    }

    @Test
    public void loginFromPersonCenterReturnsOkAndProfileLoads() throws Exception {
        MainPersonCenter center = Robolectric.buildActivity(MainPersonCenter.class).setup().get();
        // Without a session the center starts Login for a result; the same intent builds Login and
        // later carries RESULT_OK back.
        Intent toLogin = shadowOf(center).getNextStartedActivityForResult().intent;
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        signIn(login, "13800138000", "123456");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(User.isLogin());
        // A phone and password login records source 4, while the Sina path in a later test records
        // 1.
        assertEquals(4, UserPreferences.getInstance().getLogInFrom());

        shadowOf(center).receiveResult(toLogin, Activity.RESULT_OK, null);
        await(() -> text(center, R.id.username).equals("张伟"));
        assertEquals("13800138000", text(center, R.id.usermobile));
    }

    @Test
    public void refusedLoginsShowTheReasonAndStay() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, "13800138000", "");
        // The empty-password toast is read right away without await, so it appears synchronously
        // on the click.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        signIn(login, "13800138000", "654321");
        // A wrong password comes back as a toast the test must wait for; the screen stays open and
        // no session exists.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(User.isLogin());
    }

    @Test
    public void cancelGivesResultMinus100() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.rl_cancel).performClick();
        assertTrue(login.isFinishing());
        // The person center treats this -100 result as giving up on login and closes.
        assertEquals(-100, shadowOf(login).getResultCode());
    }

    @Test
    public void sinaStandInTokenSignsInWithType1() throws Exception {
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        c.get().findViewById(R.id.rl_sina).performClick();
        Intent auth = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SinaAuth.class.getName(), auth.getComponent().getClassName());
        // The auth screen finishes during setup.
        assertTrue(Robolectric.buildActivity(SinaAuth.class, auth).setup().get().isFinishing());
        // Pause, stop, restart and resume mimic returning from the auth screen; Login completes
        // its sign-in from there.
        c.pause().stop().restart().resume();
        await(c.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(1, UserPreferences.getInstance().getLogInFrom());
        assertTrue(User.isLogin());
    }

    @Test
    public void phoneLoginAfterCancelledThirdPartyAttemptCountsAsPhoneLogin() throws Exception {
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        // Starts the QQ auth screen but never builds it, so no token is produced.
        c.get().findViewById(R.id.rl_qq).performClick();
        // The QQ screen is left without a token: nothing is sent.
        c.pause().stop().restart().resume();
        signIn(c.get(), "13800138000", "123456");
        await(c.get()::isFinishing);
        // The source stays 4, so the abandoned QQ attempt leaves no trace in the stored login
        // source.
        assertEquals(4, UserPreferences.getInstance().getLogInFrom());
    }
}
