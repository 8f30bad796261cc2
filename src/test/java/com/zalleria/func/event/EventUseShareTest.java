/*
 * Exercises the coupon use screen, the share screen and the phone binding screen, each built from
 * an Intent that carries the extras the screen reads. The share tests go through share(), which
 * returns only once the screen's loading layout is gone. settle() gives background work a fixed
 * time to post its results to the main looper. Outcomes are read from the latest toast and from
 * whether the activity is finishing; in the unchecked-channel case they are also read from the
 * server's shares table.
 */
package com.zalleria.func.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.qqweibo.QQAuth;
import com.zalleria.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 22: the coupon use screen, the share to social channels with its 140-character cap; binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class EventUseShareTest extends AppTestBase {

    @Test
    public void useScreenFetchesBarcodeAndSubmitsTheCode() throws Exception {
        login();
        // Serial number 9999 has no use record on the server, so confirming must show the refusal
        // toast and keep the screen open.
        EventUse refused = Robolectric.buildActivity(EventUse.class, new Intent().putExtra("serialnumber", 9999)).setup().get();
        refused.findViewById(R.id.confirmButton).performClick();
        await(() -> "使用记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        Intent intent = new Intent("zalleria_event_use").putExtra("serialnumber", 5002).putExtra("name", "拿铁第二杯半价")
                .putExtra("barcode", "880030010002").putExtra("bartype", 0).putExtra("tips", "请向店员出示此条码");
        EventUse use = Robolectric.buildActivity(EventUse.class, intent).setup().get();
        // The barcode text is asserted right after setup with no wait, so it comes from this
        // intent's barcode extra; the container appears only after an asynchronous step, so it is
        // awaited.
        assertEquals("880030010002", text(use, R.id.barcodeTextView));
        await(() -> use.findViewById(R.id.barcodeContainer).getVisibility() == View.VISIBLE);
        ((EditText) use.findViewById(R.id.inputEdit)).setText("INV3001");
        use.findViewById(R.id.confirmButton).performClick();
        await(use::isFinishing);
        assertEquals("验证信息已提交", ShadowToast.getTextOfLatestToast());
    }

    static ActivityController<EventShare> share(String text) throws Exception {
        Intent intent = new Intent().putExtra("eventno", 3001).putExtra("smsContent", text);
        ActivityController<EventShare> share = Robolectric.buildActivity(EventShare.class, intent).setup();
        // Callers get the screen only after loadingLayout is GONE, so the checkbox states they
        // read are the loaded ones.
        await(() -> share.get().loadingLayout.getVisibility() == View.GONE);
        return share;
    }

    static void settle() throws InterruptedException {
        // Ten rounds, each idling the main looper and then sleeping 100 ms, take about one second
        // in all, so results posted from background threads run before the next assertion.
        for (int i = 0; i < 10; i++, Thread.sleep(100)) shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shareGoesToTheBoundChannelsAndBindsAnother() throws Exception {
        login();
        ActivityController<EventShare> share = share("我在【集卡】发现有优惠活动，来看看吧。拿铁第二杯半价");
        CheckBox qq = share.get().channel2CheckBox;
        assertTrue(share.get().channel1CheckBox.isChecked());
        assertFalse(qq.isChecked());

        // Ticking the unbound second channel starts the QQAuth screen instead of just checking the
        // box.
        qq.performClick();
        Intent auth = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(QQAuth.class.getName(), auth.getComponent().getClassName());
        // Only create() is run on QQAuth from the captured intent. The share screen then goes
        // through stop, restart and resume, and the awaited check of the second box shows that the
        // new binding was picked up on the return.
        Robolectric.buildActivity(QQAuth.class, auth).create();
        share.pause().stop().restart().start().resume();
        await(qq::isChecked);
        // Sina left out of this share stays out after a later return to the screen.
        settle();
        share.get().channel1CheckBox.performClick();
        share.pause().stop().restart().start().resume();
        settle();
        assertFalse(share.get().channel1CheckBox.isChecked());

        share.get().findViewById(R.id.confirmButton).performClick();
        await(share.get()::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLongerThan140IsWarned() throws Exception {
        login();
        EventShare share = share("").get();
        assertEquals("140", text(share, R.id.remainingCountView));
        // new char[150] is all '\0', and replace turns each into the same letter, giving 150
        // characters. That is 10 over the cap of 140, so the toast appears and the counter shows
        // 0.
        share.contentEdit.setText(new String(new char[150]).replace('\0', '券'));
        assertEquals("最大支持长度140", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(share, R.id.remainingCountView));
        // Emptying the text and confirming must be refused with its own toast.
        share.contentEdit.setText("");
        share.findViewById(R.id.confirmButton).performClick();
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedShareShowsTheReasonAndStays() throws Exception {
        login();
        EventShare share = share("拿铁第二杯半价").get();
        // The third channel is ticked although the account has no binding for it, so the reply's
        // reason appears as a toast and the screen stays open.
        share.channel3CheckBox.performClick();
        share.findViewById(R.id.confirmButton).performClick();
        await(() -> "请先绑定人人网账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
    }

    @Test
    public void shareWithEveryChannelUncheckedIsNotSent() throws Exception {
        login();
        EventShare share = share("拿铁第二杯半价").get();
        // Unticking the first channel leaves no box ticked, because the other two start unchecked,
        // so confirming is refused on the screen itself.
        share.channel1CheckBox.performClick();
        share.findViewById(R.id.confirmButton).performClick();
        assertEquals("请至少选择一个分享渠道", ShadowToast.getTextOfLatestToast());
        // settle() gives any request that was started time to reach the server before the empty
        // shares table is checked.
        settle();
        assertEquals(0, serverTable("shares").size());
        assertFalse(share.isFinishing());
    }

    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        login();
        BindPhoneNum bind = Robolectric.buildActivity(BindPhoneNum.class).setup().get();
        ((EditText) bind.findViewById(R.id.bind_phone_num_edit_num)).setText("13700137000");
        bind.findViewById(R.id.bind_phone_num_btn_get).performClick();
        await(() -> "验证码已发送至您指定的手机。".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.bind_phone_num_edit_code)).setText(StubServer.lastSmsCode("13700137000"));
        bind.findViewById(R.id.event_detail_home).performClick();
        await(bind::isFinishing);
        // Result code 1 is what the bind screen returns to its caller once the phone is bound.
        assertEquals(1, shadowOf(bind).getResultCode());
    }
}
