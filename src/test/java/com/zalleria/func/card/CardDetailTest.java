/*
 * Exercises the card screens under Robolectric against the server the tests share: syncing the
 * card tab, a card's detail with its barcode, share, offers and bag removal, applying for or
 * editing a card through the server-built form, adding a hand-made card with a scan and a photo,
 * and the paths where the server is stopped or a barcode reply fails. Most tests build one
 * activity, click its views, then take the started intent from the shadow to build the next
 * activity, so each step sees the exact intent its caller produced. Server replies arrive
 * asynchronously, so tests poll with await, and idling the main looper runs work posted by clicks
 * and dialogs.
 */
package com.zalleria.func.card;

import com.zalleria.RealTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.User;
import com.zalleria.func.cardbag.AddNewCard;
import com.zalleria.func.event.BindPhoneNum;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;
import com.zalleria.net.JsonRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: card detail, barcode, bag, share, offers; apply for a card; add your own card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class CardDetailTest extends CardTestBase {

    /** Syncs the card tab and opens the card at the tab's row as its click does. */
    private Tab_Card syncedTab(int button) throws InterruptedException {
        // The tab host fills its radio group after the sync. Waiting for three children ensures
        // the buttons exist before one is checked.
        MainCard main = Robolectric.buildActivity(MainCard.class).setup().get();
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) main.findViewById(R.id.home_btn_wrap);
        await(() -> tabs.getChildCount() == 3);
        tabs.check(button);
        // The checked button's content is taken as the local activity manager's current activity
        // and cast to the card tab.
        return (Tab_Card) main.getLocalActivityManager().getCurrentActivity();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Pops the intent most recently started from the source and returns a target built and set
        // up from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        // Idling after the click runs the button's handler and anything it posts before the caller
        // checks the result.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsBarcodeSharesListsOffersAndRemovesFromBag() throws Exception {
        Tab_Card tab = syncedTab(1);
        // The tab's own listener is used with position 1 and id 0, so the detail intent is the one
        // a tap on that row would start.
        new CardItemClickListener(tab).onItemClick(null, null, 1, 0); // 星语咖啡, 7001
        ActivityController<CardDetail> controller = Robolectric.buildActivity(CardDetail.class, shadowOf(tab).getNextStartedActivity()).setup();
        CardDetail detail = controller.get();
        // The detail screen stores the barcode URL locally once it arrives, and that stored URL is
        // the sign that the card has loaded.
        await(() -> !TextUtils.isEmpty(LocalDatabase.getInstance().getBarcodeUrl(7001)));
        assertTrue(((TextView) detail.findViewById(R.id.cardNo)).getText().toString().startsWith("NO."));

        detail.findViewById(R.id.cardUse).performClick(); // 806, then the share dialog
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        detail.findViewById(R.id.cardOneYouHui).performClick();
        EventYouHui offers = open(detail, EventYouHui.class);
        ListView list = (ListView) offers.findViewById(R.id.fragmentEventList);
        // The offers list carries footer views, so it counts as loaded only when the adapter holds
        // more items than footers.
        await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());

        detail.findViewById(R.id.cardBag).performClick();
        // Confirming removal must finish the detail with result code 1 and delete the local row
        // for card 7001.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await(detail::isFinishing);
        assertEquals(1, shadowOf(detail).getResultCode());
        assertNull(LocalDatabase.getInstance().getCardByUserId(7001));
    }

    @Test
    public void detailOpenedByIdTakesMerchantFromCardAndNoExtrasDoNotCrash() throws Exception {
        Robolectric.buildActivity(CardDetail.class).setup(); // the debug menu's bare intent
        // Opened with only cardid 7001, the screen loads the card itself. The shop button then
        // sends that card's merchant number as the string 1001.
        CardDetail detail = Robolectric.buildActivity(CardDetail.class, new Intent().putExtra("cardid", 7001)).setup().get();
        await(() -> !TextUtils.isEmpty(LocalDatabase.getInstance().getBarcodeUrl(7001)));
        detail.findViewById(R.id.cardMerchantShop).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals("zalleria_mer_shop", shop.getAction());
        assertEquals("1001", shop.getStringExtra("merno"));
    }

    private ApplyCard applyForm(Intent intent) throws InterruptedException {
        ApplyCard apply = Robolectric.buildActivity(ApplyCard.class, intent).setup().get();
        LinearLayout required = (LinearLayout) apply.findViewById(R.id.required_items);
        // The form rows are built from the server reply, so the helper waits until the required
        // section has at least one child.
        await(() -> required.getChildCount() > 0);
        return apply;
    }

    @Test
    public void applyFillsFormSubmitsAndReturnsBarcodedCard() throws Exception {
        ApplyCard apply = applyForm(new Intent("zalleria_apply_card").putExtra("merno", 1002).putExtra("mername", "老城厢小笼馆"));
        // Submitting the prefilled form must finish with result 1, return the new card id, store a
        // barcode URL for it and set the static MainCard refresh flag.
        apply.findViewById(R.id.submit_btn).performClick();
        await(apply::isFinishing);
        assertEquals(1, shadowOf(apply).getResultCode());
        int cardId = shadowOf(apply).getResultIntent().getIntExtra("cardid", 0);
        assertFalse(TextUtils.isEmpty(LocalDatabase.getInstance().getBarcodeUrl(cardId)));
        assertTrue(MainCard.needRefresh);
    }

    /** The form's gender spinner opens on the user's value, so a submit keeps it. */
    @Test
    public void formSpinnerShowsSavedValue() throws Exception {
        // The first user's gender is changed on the server before the form loads, so the spinner
        // must show the stored value.
        serverTable("users").get(0).getAsJsonObject().addProperty("gender", "女");
        ApplyCard apply = applyForm(new Intent("zalleria_apply_card").putExtra("merno", 1002));
        LinearLayout optional = (LinearLayout) apply.findViewById(R.id.optional_items);
        // The gender spinner is read from the first optional row.
        assertEquals("女", ((android.widget.Spinner) optional.getChildAt(0).findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void editSends211AndUnboundPhoneOpensBinding() throws Exception {
        // Editing an existing card (userCardId 7001, isAdd false) reports success with a toast and
        // leaves the screen open, unlike a new application, which finishes.
        ApplyCard edit = applyForm(new Intent("zalleria_apply_card").putExtra("merno", 1001).putExtra("userCardId", 7001).putExtra("isAdd", false));
        edit.findViewById(R.id.submit_btn).performClick();
        await(() -> "修改会员卡信息成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // Clearing the cookie and logging in again with a fresh user through the OAuth request
        // gives a session without a bound phone, so a new form starts the phone binding screen.
        Http.cookie = "";
        User user = new User();
        new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildOauthLogin(user, "token-x", "s", 1)), null);
        ApplyCard apply = Robolectric.buildActivity(ApplyCard.class, new Intent().putExtra("merno", 1002)).setup().get();
        await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(BindPhoneNum.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownCardWithPhotoAndScanAppearsInCardTabAfterSyncAndEmptyFieldsAreRefused() throws Exception {
        AddNewCard add = Robolectric.buildActivity(AddNewCard.class).setup().get();
        // Saving with every field empty sets an error on the merchant field and keeps the screen
        // open.
        add.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.input_merchant)).getError());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.input_merchant)).setText("游泳馆");
        ((EditText) add.findViewById(R.id.input_user)).setText("张伟");
        add.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        // The scan's result is delivered back with a barcode extra, which must fill the card
        // number field.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "88880001"));
        assertEquals("88880001", ((EditText) add.findViewById(R.id.input_card_no)).getText().toString());
        add.findViewById(R.id.btn_card_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery, then crop
        // The gallery pick returns a content URI and leads to a crop start. The crop result
        // carries a 30 by 18 bitmap in the data extra.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 18, Bitmap.Config.ARGB_8888)));
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());

        // A fresh sync of the own-cards tab must list two cards, with the added one at index 1.
        Tab_Card mine = syncedTab(0);
        await(() -> mine.visibleCards.size() == 2);
        assertEquals("游泳馆", mine.visibleCards.get(1).getMername());
    }

    /** Issue 22: a hand-added card of a non-partner merchant is edited in the hand-made form. */
    @Test
    public void editOfNonPartnerCardSaves217AndShowsNewNumber() throws Exception {
        com.zalleria.func.cardbag.CardBagItem item = new com.zalleria.func.cardbag.CardBagItem();
        item.setMerName("丽人美发沙龙");
        item.setUserName("张伟");
        item.setCardNo("LR20260001");
        // The card is created by sending a sync request directly, and its id is read from the
        // first object of the JSON array reply.
        int cardId = new org.json.JSONArray(new Http().sendRequest(JsonHelper.toJsonArray(JsonRequests.buildCardBagSync(item)), null)).getJSONObject(0).getInt("cardid");
        CardDetail detail = Robolectric.buildActivity(CardDetail.class, new Intent().putExtra("cardid", cardId)).setup().get();
        // The detail prefixes the number with NO., so the loaded card shows NO.LR20260001.
        await(() -> text(detail, R.id.cardNo).equals("NO.LR20260001"));
        detail.findViewById(R.id.cardEdit).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        com.zalleria.func.cardbag.AddNewCardNotMercent edit = Robolectric.buildActivity(com.zalleria.func.cardbag.AddNewCardNotMercent.class, editIntent).setup().get();
        assertEquals("编辑会员卡", text(edit, R.id.head_text));
        assertEquals("丽人美发沙龙", text(edit, R.id.input_merchant));
        type(edit, R.id.input_user, "张伟");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving at this point sets an error on the card number field.
        assertNotNull(((EditText) edit.findViewById(R.id.input_card_no)).getError());

        type(edit, R.id.input_card_no, "LR20260002");
        type(edit, R.id.input_card_level, "金卡");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        // The server's card table is searched by usercardid to confirm that the level typed into
        // the form was stored.
        com.google.gson.JsonObject saved = serverTable("cards").asList().stream().map(e -> e.getAsJsonObject())
                .filter(k -> k.get("usercardid").getAsInt() == cardId).findFirst().get();
        assertEquals("金卡", saved.get("cardlevel").getAsString());
        // Feeding the edit's result intent back with request code 1 must show the new number on
        // the detail.
        shadowOf(detail).receiveResult(editIntent, 1, shadowOf(edit).getResultIntent());
        assertEquals("NO.LR20260002", text(detail, R.id.cardNo));
    }

    /** Issue 27: offers and bag wait for the card of a screen opened by id (here its 202 fails). */
    @Test
    public void offersAndBagBeforeTheCardOpenNothing() throws Exception {
        // With the server stopped the card request fails. Once the content layout shows, the
        // offers and bag clicks must start nothing and open no dialog.
        server.stop();
        CardDetail detail = Robolectric.buildActivity(CardDetail.class, new Intent().putExtra("cardid", 7001)).setup().get();
        await(() -> detail.findViewById(R.id.contentLayout).isShown());
        detail.findViewById(R.id.cardOneYouHui).performClick();
        detail.findViewById(R.id.cardBag).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Issue 27: the offers' loading row is no offer, so tapping it opens nothing. */
    @Test
    public void offersLoadingRowOpensNothing() throws Exception {
        server.stop();
        // visible() attaches the window so the list can receive real touch events.
        EventYouHui offers = Robolectric.buildActivity(EventYouHui.class, new Intent().putExtra("merno", 1001)).setup().visible().get();
        await(() -> offers.findViewById(R.id.errtip).isShown());
        offers.findViewById(R.id.errretry).performClick(); // the row shows loading again
        ListView list = (ListView) offers.findViewById(R.id.fragmentEventList);
        // A down and an up at x 10, y 5 tap the top of the list through its touch handling. Idling
        // for one second lets the click be processed before the test checks that nothing was
        // started.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(offers).getNextStartedActivity());
    }

    /** Issue 27: a failed barcode reply after a successful apply or save still closes with the new card. */
    @Test
    public void savedCardClosesItsFormWhenBarcodeFails() throws Exception {
        // The failed reply has id 601 and returncode -209, and it is handed straight to each form
        // through onArrayResult.
        org.json.JSONArray failed = new org.json.JSONArray("[{\"id\":601,\"returncode\":-209,\"returnreason\":\"条码为空\"}]");
        ApplyCard apply = applyForm(new Intent("zalleria_apply_card").putExtra("merno", 1002));
        MainCard.needRefresh = false;
        apply.cardId = 7009; // as the 209 reply gave it
        // Even with this error the form finishes, returns the card id it already held and sets the
        // refresh flag.
        apply.onArrayResult(failed);
        assertTrue(apply.isFinishing());
        assertEquals(7009, shadowOf(apply).getResultIntent().getIntExtra("cardid", 0));
        assertTrue(MainCard.needRefresh);

        AddNewCard add = Robolectric.buildActivity(AddNewCard.class).setup().get();
        // The add form gets the same reply and must also close with result 1.
        add.onArrayResult(failed);
        assertEquals(1, shadowOf(add).getResultCode());
        // The hand-made form needs a merchant: parseList reads one from a rec array, and its first
        // entry becomes the cardMessage extra.
        Intent other = new Intent().putExtra("cardMessage", com.zalleria.func.cardbag.MoreBusinessesJob.parseList(new org.json.JSONObject().put("rec",
                new org.json.JSONArray().put(new org.json.JSONObject().put("merno", 1006).put("mername", "丽人美发沙龙").put("merlogo", "")))).get(0));
        Activity hand = Robolectric.buildActivity(com.zalleria.func.cardbag.AddNewCardNotMercent.class, other).setup().get();
        ((com.zalleria.net.ResultListener) hand).onArrayResult(failed);
        assertEquals(1, shadowOf(hand).getResultCode());
    }

    /** Issue 27: a split value without subtitle shows its title; the date row takes the picked date. */
    @Test
    public void formSplitValueWithoutSubtitleAndDateRow() throws Exception {
        ApplyCard apply = applyForm(new Intent("zalleria_apply_card").putExtra("merno", 1002));
        com.zalleria.entity.FormItem item = new com.zalleria.entity.FormItem();
        // A value with a bar and nothing after it has an empty subtitle, and its drop-down row
        // must still show the title.
        item.setValues(new String[] {"金卡|"});
        android.view.View row = new SplitSpinnerAdapter(apply, apply, new String[] {"金卡"}, item).getDropDownView(0, null, new LinearLayout(apply));
        assertEquals("金卡", ((TextView) row.findViewById(R.id.dialog_item_title)).getText().toString());

        // The date field is read from the second optional row.
        TextView date = (TextView) ((LinearLayout) apply.findViewById(R.id.optional_items)).getChildAt(1).findViewById(R.id.et_date);
        date.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1990, 4, 6) is 6 May 1990, and the field
        // shows it unpadded as 1990-5-6.
        picker.updateDate(1990, 4, 6);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-5-6", date.getText().toString());
    }

    /** Issue 27: the older detail screen shows level, benefit and expiry, and opens its card's shops. */
    @Test
    public void showCardDetailShowsTheCardAndItsMerchantsShops() throws Exception {
        ShowCardDetail show = Robolectric.buildActivity(ShowCardDetail.class, new Intent().putExtra("cardid", 7001)).setup().get();
        // A filled card number marks the load. The other fields are then compared as exact strings
        // from the card's data, and the fourth button must pass merchant number 1001.
        await(() -> text(show, R.id.cardno).length() > 0);
        assertEquals("金卡", text(show, R.id.level));
        assertEquals("会员饮品九折", text(show, R.id.youhui));
        assertEquals("2030-12-31", text(show, R.id.expirytime));
        show.findViewById(R.id.buttonFour).performClick();
        assertEquals("1001", shadowOf(show).getNextStartedActivity().getStringExtra("merno"));
    }
}
