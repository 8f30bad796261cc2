/*
 * Opens the merchant detail screen from an intent carrying merno and checks what it shows and what
 * its taps start: the clipboard for the address, a web page for the site, the event screen for an
 * event row, and the shop list. Copy, site, call and map each ask first in a dialog, which
 * confirm() accepts. Following needs a login, which the test completes by sending the login result
 * back to the screen.
 */
package com.zalleria.func.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.func.event.EventDetail;
import com.zalleria.func.personcenter.UserGuanZhu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: merchant detail (105, 106, follow 108, copy text, web site, events); job 16: its shops (107). */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest extends AppTestBase {

    static MerchantDetail open(int merno) throws Exception {
        Intent intent = new Intent("zalleria_merdetail").putExtra("merno", merno).putExtra("mername", "");
        // setClass makes the action intent name MerchantDetail explicitly so Robolectric can build
        // it. mername is empty, and the name is awaited from the server.
        intent.setClass(RuntimeEnvironment.getApplication(), MerchantDetail.class);
        MerchantDetail detail = Robolectric.buildActivity(MerchantDetail.class, intent).setup().get();
        // Both fields load asynchronously, so the screen counts as ready only when eventList is
        // set and the name view is not empty.
        await(() -> detail.eventList != null && ((TextView) detail.findViewById(R.id.merchant_name)).length() > 0);
        return detail;
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button run before its effect
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMerchantCopiesOpensSiteAndEvents() throws Exception {
        login();
        MerchantDetail detail = open(1001);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("星语咖啡"));
        assertEquals("拿铁第二杯半价", detail.eventList.get(0).getEname());

        detail.addressText.performClick();
        confirm();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("上海市黄浦区南京东路100号", clip.getPrimaryClip().getItemAt(0).getText().toString());

        detail.websiteText.performClick();
        confirm();
        assertEquals("http://www.xingyu.example", shadowOf(detail).getNextStartedActivity().getDataString());

        ListView events = (ListView) detail.findViewById(R.id.merchant_events);
        // Row 0's days view is read by asking the adapter for the row view directly, without
        // laying out the list.
        assertEquals("30", ((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.days)).getText().toString());
        shadowOf(events).performItemClick(0);
        // The event row is opened for a result, so the intent is taken from the started-for-result
        // record.
        Intent event = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(EventDetail.class.getName(), event.getComponent().getClassName());
        assertEquals(3001, event.getIntExtra("eventid", 0));
    }

    @Test
    public void followAsksLoginFirstThenShowsUnderFollowed() throws Exception {
        // Built without login, so Follow starts the login screen for a result instead of
        // following.
        MerchantDetail detail = open(1002);
        detail.findViewById(R.id.merchant_follow).performClick();
        assertEquals("zalleria_login", shadowOf(detail).getNextStartedActivityForResult().intent.getAction());

        login();
        // login() signs in first; then RESULT_OK for the screen's own loginIntent lets it carry
        // on, a second tap follows, and the label turns to the cancel text.
        shadowOf(detail).receiveResult(detail.loginIntent, Activity.RESULT_OK, null);
        detail.findViewById(R.id.merchant_follow).performClick();
        TextView follow = (TextView) detail.findViewById(R.id.merchant_follow);
        await(() -> follow.getText().toString().equals("取消关注"));

        UserGuanZhu followed = Robolectric.buildActivity(UserGuanZhu.class).setup().get();
        await(() -> texts(followed.getWindow().getDecorView()).contains("老城厢小笼馆"));
    }

    @Test
    public void shopsWithCallAndMap() throws Exception {
        MerchantDetail detail = open(1001);
        detail.findViewById(R.id.merchant_shops).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("zalleria_mer_shop", intent.getAction());
        intent.setClass(detail, ShopActivity.class);
        ShopActivity shops = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        await(() -> texts(shops.getWindow().getDecorView()).contains("星语咖啡 南京东路店"));
        // The shops lie about 1.4 and 5.2 km from the city centre.
        assertTrue(texts(shops.getWindow().getDecorView()).contains("<2 公里\n"));
        // Each label shows the next whole kilometre above its distance, so 1.4 reads <2 and 5.2
        // reads <6, each followed by a line break.
        assertTrue(texts(shops.getWindow().getDecorView()).contains("<6 公里\n"));

        shops.findViewById(R.id.toCallLayout).performClick();
        confirm();
        // The dial intent, sent after its confirmation, carries the shop's number; the map intent
        // carries the shop's coordinates.
        assertEquals("tel:021-63210001", shadowOf(shops).getNextStartedActivity().getDataString());
        shops.findViewById(R.id.toMapLayout).performClick();
        confirm();
        assertTrue(shadowOf(shops).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?q=31.2389,121.4846"));
    }
}
