/*
 * Exercises registration from Login: requesting an SMS code, the 30 second lock on asking again,
 * the local checks before submit, and a full sign-up that closes both Register and Login. fill
 * writes every input, the agreement box included, so one call replaces whatever an earlier call
 * left. Each refusal case in the third test breaks one rule, and the toast shows which rule the
 * screen checked. The last checks prove none of the refusals closed the screen or signed anyone
 * in.
 */
package com.zalleria.func.reglogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.entity.User;
import com.zalleria.stub.StubServer;
import com.zalleria.util.UserPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24: register from Login with an SMS code (602, 503, then 502). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    static void fill(Register reg, String phone, String code, String pwd, String confirm, boolean agreed) {
        type(reg, R.id.rl_phone_edittext, phone);
        type(reg, R.id.rl_password_edittext, code);
        type(reg, R.id.rs_new_password_edittext, pwd);
        // The SMS code goes into rl_password_edittext and the chosen password into the two rs_
        // fields.
        type(reg, R.id.rs_confirm_password_edittext, confirm);
        ((CheckBox) reg.findViewById(R.id.rl_no_remind_checkbox)).setChecked(agreed);
    }

    @Test
    public void registerClosesLoginWithOkAndSignsIn() throws Exception {
        // Starts the login origin at 2 so the final check can show that registering sets it to 4.
        UserPreferences.getInstance().setLogInFrom(2);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.rl_register).performClick();
        Register reg = Robolectric.buildActivity(Register.class, started(login)).setup().get();
        type(reg, R.id.rl_phone_edittext, "13712345678");
        reg.findViewById(R.id.rs_get_code_textview).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The code the stub recorded for this phone has four characters and is then typed back
        // into the form.
        assertEquals(4, StubServer.lastSmsCode("13712345678").length());
        fill(reg, "13712345678", StubServer.lastSmsCode("13712345678"), "abc123", "abc123", true);
        reg.findViewById(R.id.rs_register).performClick();
        await(reg::isFinishing);
        // Registering finishes Login too, with RESULT_OK, so Login's own caller receives a success
        // result.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(User.isLogin());
        assertEquals(4, UserPreferences.getInstance().getLogInFrom());
    }

    @Test
    public void secondCodeInside30SecondsIsRefused() throws Exception {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        type(reg, R.id.rl_phone_edittext, "13712345678");
        reg.findViewById(R.id.rs_get_code_textview).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clearing the dialog record makes the last wait succeed only on a dialog from the third
        // request.
        ShadowAlertDialog.reset();
        reg.findViewById(R.id.rs_get_code_textview).performClick();
        // The second click inside the lock is refused at once, so the toast is read without
        // waiting.
        assertEquals("获取验证码在30秒内不能重复点击", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by 30 seconds ends the lock without a real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        reg.findViewById(R.id.rs_get_code_textview).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void registerRefusesEachBadInputWithoutSending() throws Exception {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        fill(reg, "13712345678", "123456", "abc123", "abc123", false);
        reg.findViewById(R.id.rs_register).performClick();
        assertEquals("请点击同意悦享协议", ShadowToast.getTextOfLatestToast());
        // The phone has ten digits instead of eleven.
        fill(reg, "1371234567", "123456", "abc123", "abc123", true);
        reg.findViewById(R.id.rs_register).performClick();
        assertEquals("您输入的手机号码为空或格式不正确", ShadowToast.getTextOfLatestToast());
        // Five characters, one below the six-character minimum the message names.
        fill(reg, "13712345678", "123456", "abc12", "abc12", true);
        reg.findViewById(R.id.rs_register).performClick();
        assertEquals("非法密码(密码为6-16位数字或字母)", ShadowToast.getTextOfLatestToast());
        fill(reg, "13712345678", "123456", "abc123", "abc124", true);
        reg.findViewById(R.id.rs_register).performClick();
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Idling a second lets any posted work run before checking that nothing finished or signed
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reg.isFinishing());
        assertFalse(User.isLogin());
    }
}
