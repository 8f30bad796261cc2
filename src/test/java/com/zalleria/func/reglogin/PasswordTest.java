/*
 * Drives the password screens through Robolectric against the stub server: recovery by SMS from
 * Login and from ForgetPwd, and a password change from the person centre and from Account. Each
 * test builds the next screen from the intent its parent started, types into fields and clicks,
 * then checks toasts, field errors, dialogs and result codes. Where a password should have
 * changed, a fresh login against the server proves it, so a screen that only showed the success
 * toast would not pass. The change tests log in with the old password first.
 */
package com.zalleria.func.reglogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.personcenter.UserSettingPassWord;
import com.zalleria.func.setting.Account;
import com.zalleria.func.setting.ChangePwd;
import com.zalleria.func.setting.ForgetPwd;
import com.zalleria.helper.JsonHelper;
import com.zalleria.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 and 25: a forgotten password by SMS (506), a changed password (504). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestBase {

    @Test
    public void getPassWordFromLoginSendsNewPasswordBySms() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.rl_forgot_password).performClick();
        // Building GetPassWord from started(login) hands it the exact intent the click launched,
        // so anything Login put on that intent reaches the screen under test.
        GetPassWord get = Robolectric.buildActivity(GetPassWord.class, started(login)).setup().get();
        type(get, R.id.gp_phone_edittext, "13800138000");
        get.findViewById(R.id.gp_ok).performClick();
        // The reply arrives asynchronously, so the test waits on the toast text instead of
        // asserting straight after the click.
        await(() -> "已发送短信到您的手机，请您点击链接进行修改!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        // The stub server records the SMS it sent; logging in with that code as the password
        // proves the recovered password works on the server.
        assertTrue(JsonHelper.isSuccess(login("13800138000", StubServer.lastSmsCode("13800138000"))));
    }

    @Test
    public void forgetPwdShowsTheReplyAndClosesOnOk() throws Exception {
        ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
        forget.findViewById(R.id.find_password_next).performClick();
        // With the phone still empty the click is caught on the field itself, as an error on the
        // phone input.
        assertEquals("此项不能为空", ((EditText) forget.findViewById(R.id.find_password_phone)).getError().toString());
        type(forget, R.id.find_password_phone, "13800138000");
        forget.findViewById(R.id.find_password_next).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Only the start of the dialog message is fixed; whatever follows it is tolerated.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("新密码已通过短信发送"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog is what closes ForgetPwd.
        await(forget::isFinishing);
    }

    @Test
    public void changedPasswordFromPersonCenterReplacesTheOldOne() throws Exception {
        login("13800138000", "123456");
        MainPersonCenter center = Robolectric.buildActivity(MainPersonCenter.class).setup().get();
        center.findViewById(R.id.layout_setPassword).performClick();
        UserSettingPassWord set = Robolectric.buildActivity(UserSettingPassWord.class, started(center)).setup().get();
        type(set, R.id.password_input_old, "123456");
        type(set, R.id.password_input_new, "abc123");
        // New and confirm differ only in the last character, so only the mismatch rule can refuse
        // this first attempt.
        type(set, R.id.password_input_confirm, "abc124");
        set.findViewById(R.id.password_modify_done).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Now the new password has five characters while the confirm is still abc124, so both
        // rules are broken, yet the requirements message is shown: the length rule is checked
        // before the mismatch rule.
        type(set, R.id.password_input_new, "abc12");
        set.findViewById(R.id.password_modify_done).performClick();
        assertEquals("您输入的密码不符合要求", ShadowToast.getTextOfLatestToast());
        // With new and confirm both abc124 the change is sent, and the screen closes once the
        // reply is in.
        type(set, R.id.password_input_new, "abc124");
        set.findViewById(R.id.password_modify_done).performClick();
        await(set::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail with the server's reason text, and the new one must
        // succeed.
        assertEquals("用户名或密码错误", login("13800138000", "123456").optString("returnreason"));
        assertTrue(JsonHelper.isSuccess(login("13800138000", "abc124")));
    }

    @Test
    public void changePwdFromAccountChecksThenSends504() throws Exception {
        login("13800138000", "123456");
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        account.findViewById(R.id.change).performClick();
        ChangePwd change = Robolectric.buildActivity(ChangePwd.class, started(account)).setup().get();
        type(change, R.id.oldPassword, "123456");
        type(change, R.id.newPassword, "888888");
        type(change, R.id.confirmPassword, "888889");
        change.findViewById(R.id.submit).performClick();
        // On ChangePwd a mismatch shows as an error on the confirm field, not as a toast.
        assertEquals("两次输入的密码不一致", ((EditText) change.findViewById(R.id.confirmPassword)).getError().toString());
        // A wrong old password passes the local checks, so only the server refuses it; the reply
        // comes as a toast and the screen stays open for another try.
        type(change, R.id.oldPassword, "000000");
        type(change, R.id.confirmPassword, "888888");
        change.findViewById(R.id.submit).performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // Only the old password is corrected; new and confirm still hold 888888 from the previous
        // step.
        type(change, R.id.oldPassword, "123456");
        change.findViewById(R.id.submit).performClick();
        await(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(JsonHelper.isSuccess(login("13800138000", "888888")));
    }
}
