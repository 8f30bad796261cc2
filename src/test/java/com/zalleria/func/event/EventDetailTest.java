/*
 * Tests the event detail screen: loading by id and type, favourites as seen by TabFavEvents,
 * drawing and using coupons, scan and bind flows, deep links, the login gate, the offer made to
 * non-members, and the gallery, shop and share actions. Most tests sign in, then call open, which
 * waits until loading ends before views are read. Screens started by the detail are not run; their
 * intents are checked and their results simulated with receiveResult. Toasts, button labels and
 * dialog titles are compared with the seed's expected strings.
 */
package com.zalleria.func.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.helper.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the event detail: favourite, draw, use (plain, after a shop scan, after binding), apply, share. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest extends AppTestBase {

    /**
     * The progress layout going GONE marks the end of loading, so callers can read titles and
     * buttons right after.
     */
    static EventDetail open(int eid, int type) throws Exception {
        Intent intent = new Intent("zalleria_event_detail").putExtra("eventid", eid).putExtra("eventtype", type);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void favouriteToggledInDetailShowsInFavouritesTabAndLeavesIt() throws Exception {
        login();
        ActivityController<TabFavEvents> favs = Robolectric.buildActivity(TabFavEvents.class).setup();
        // The signed-in seed has one favourite.
        await(() -> favs.get().events.size() == 1);
        // Back from a detail without result 106 keeps the row.
        shadowOf((android.widget.ListView) favs.get().findViewById(R.id.list_main)).performItemClick(0);
        Intent opened = shadowOf(favs.get()).getNextStartedActivity();
        shadowOf(favs.get()).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(1, favs.get().events.size());
        // Pausing here and resuming after the change lets the size checks depend on the list
        // reloading on resume.
        favs.pause();

        EventDetail detail = open(3002, 2);
        detail.findViewById(R.id.event_detail_fav_layout).performClick();
        await(() -> text(detail, R.id.event_detail_text_fav).equals("取消收藏"));
        favs.resume();
        // Favouriting 3002 in the detail adds it, taking the list from one to two.
        await(() -> favs.get().events.size() == 2);
        assertTrue(EventListTest.names(favs.get().events).contains("会员生日赠蛋糕"));

        favs.pause();
        detail.findViewById(R.id.event_detail_fav_layout).performClick();
        await(() -> text(detail, R.id.event_detail_text_fav).equals("收藏"));
        // Toggling again removes the favourite, and the list falls back to one.
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        favs.resume();
        await(() -> favs.get().events.size() == 1);
    }

    @Test
    public void couponIsDrawnOnceAndUsedOnce() throws Exception {
        login();
        EventDetail detail = open(3001, 2);
        Button action = (Button) detail.findViewById(R.id.event_detail_btn_action);
        assertEquals("领取优惠券", action.getText().toString());
        action.performClick();
        // Drawing turns the button into its use label and shows the barcode.
        await(() -> action.getText().toString().equals("使用优惠券"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_detail_barcode).getVisibility());
        String bcode = text(detail, R.id.event_detail_text_barcode);
        assertTrue(bcode.startsWith("883001"));

        // Calling the listener again sends a second draw request, which the server refuses with a
        // toast.
        new EventDetailMemberClickListener(detail).onClick(action);
        await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

        // In its use state the click starts the use screen with the drawn barcode, then the detail
        // finishes with result 106.
        action.performClick();
        Intent use = started(detail);
        assertEquals("zalleria_event_use", use.getAction());
        assertEquals(bcode, use.getStringExtra("barcode"));
        assertTrue(use.getIntExtra("serialnumber", 0) > 5002);
        assertTrue(detail.isFinishing());
        assertEquals(106, shadowOf(detail).getResultCode());

        // A reopened detail finds no usable coupon left, since the earlier one was used.
        EventDetail again = open(3001, 2);
        ((Button) again.findViewById(R.id.event_detail_btn_action)).performClick();
        await(() -> "没有可用的优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void useAfterShopScanAndAfterBindingTheMerchant() throws Exception {
        login();
        EventDetail scan = open(3002, 2);
        Button action = (Button) scan.findViewById(R.id.event_detail_btn_action);
        action.performClick();
        // Event 3002 needs a shop scan, shown by the button label after drawing.
        await(() -> action.getText().toString().equals("扫描门店条码使用优惠券"));
        action.performClick();
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        assertEquals(MessageHelper.ACTION_SCAN, scanner.getAction());
        // A scanner result with a barcode leads straight to the use screen.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barcode", "S2001"));
        assertEquals("zalleria_event_use", started(scan).getAction());

        // 3003 binds on use: -106 asks first, and the confirmation binds and uses.
        EventDetail bind = open(3003, 2);
        // A coupon drawn earlier shows its code.
        assertEquals("880030030001", text(bind, R.id.event_detail_text_barcode));
        ((Button) bind.findViewById(R.id.event_detail_btn_action)).performClick();
        String hint = bind.getString(R.string.bind_merchant_hint);
        // The bind prompt appears after an async reply, so the test polls until the newest
        // dialog's message equals the resource hint.
        await(() -> hint.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming binds and uses, and the use intent carries the event's tips and the earlier
        // barcode.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent use = started(bind);
        assertEquals("每桌限用一次", use.getStringExtra("tips"));
        assertEquals("880030030001", use.getStringExtra("barcode"));
    }

    @Test
    public void linkWithoutNumbersOpensAndItsShareAsksForTheLink() throws Exception {
        login();
        Intent bad = new Intent("zalleria_event_detail", Uri.parse("zalleria://event?eid=abc&etype=2"));
        // With a non-numeric eid nothing loads, yet the share button still opens a dialog.
        EventDetail unloaded = Robolectric.buildActivity(EventDetail.class, bad).setup().get();
        unloaded.findViewById(R.id.btn_share).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A link lacking the type keeps the one of the extras.
        Intent link = new Intent("zalleria_event_detail", Uri.parse("zalleria://event?eid=3001"))
                .putExtra("eventid", 3001).putExtra("eventtype", 2);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, link).setup().get();
        await(() -> detail.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        assertEquals("拿铁第二杯半价", text(detail, R.id.event_detail_title));
    }

    @Test
    public void loggedOutDetailAsksForLoginFirst() throws Exception {
        Intent intent = new Intent("zalleria_event_detail").putExtra("eventid", 3001).putExtra("eventtype", 2);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, intent).setup().get();
        // Without a login the detail shows a toast and starts the login screen at once.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals("zalleria_login", login.getAction());
        shadowOf(detail).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Cancelling login finishes the detail.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void nonMemberIsOfferedTheCardApplication() throws Exception {
        // Signs in as a second seed account that is not a member of the event's merchant.
        login("13900139000", "888888");
        EventDetail detail = open(3002, 2);
        detail.findViewById(R.id.event_detail_btn_action).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成为商家会员，才能领取", shadowOf(offer).getTitle().toString());
        shadowOf(offer).clickOnItem(0);
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals("zalleria_apply_card", apply.getAction());
        // The offer's first item starts card application for merchant 1001.
        assertEquals(1001, apply.getIntExtra("merno", 0));
        assertTrue(apply.getBooleanExtra("isapply", true));
        // A result of 1 with a new card id makes the member action available, so the button shows
        // the draw label.
        shadowOf(detail).receiveResult(apply, 1, new Intent().putExtra("cardid", 7100));
        assertEquals("领取优惠券", text(detail, R.id.event_detail_btn_action));
    }

    @Test
    public void detailOpensGalleryShopsAndShare() throws Exception {
        login();
        EventDetail detail = open(3004, 3);
        assertEquals("周末瑜伽体验课", text(detail, R.id.event_detail_title));
        // Type 3 events hide the bottom draw bar.
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_get_bottom).getVisibility());
        // Clicking gallery item 1 opens its image, so the url ends with the second picture's file.
        shadowOf((android.widget.AbsSpinner) detail.findViewById(R.id.event_detail_gallary)).performItemClick(1);
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageWebView.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url").endsWith("event/3004b.png"));
        ImageWebView web = Robolectric.buildActivity(ImageWebView.class, image).setup().get();
        assertEquals(image.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        EventDetail coupon = open(3001, 2);
        coupon.findViewById(R.id.event_detail_shop_layout).performClick();
        Intent shops = shadowOf(coupon).getNextStartedActivity();
        assertEquals("zalleria_mer_shop", shops.getAction());
        assertEquals(3001, shops.getIntExtra("eid", 0));
        coupon.findViewById(R.id.btn_share).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Share item 1 starts a text message with the event title and a link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sms = shadowOf(coupon).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").startsWith("我在【集卡】发现有优惠活动，来看看吧。拿铁第二杯半价 http"));
        coupon.findViewById(R.id.btn_share).performClick();
        // Item 0 opens EventShare for the same event number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent share = shadowOf(coupon).getNextStartedActivity();
        assertEquals(EventShare.class.getName(), share.getComponent().getClassName());
        assertEquals(3001, share.getIntExtra("eventno", 0));
    }
}
