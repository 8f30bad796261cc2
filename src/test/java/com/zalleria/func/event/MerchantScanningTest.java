/*
 * Covers the merchant side: redeeming scanned coupons on the console, the redemption history by
 * date range, and the detail of one use. drawThenLoginMerchant prepares data by drawing coupons as
 * the customer through raw Http requests and then signing in as the merchant, so every test that
 * calls it runs as the merchant. No scanner is run. scan() answers the console's pending scanner
 * request with a barcode, and pick() drives the date dialogs of the history screen.
 */
package com.zalleria.func.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 37 and 38: the merchant's coupon console, its history by date range and a use's detail. */
@RunWith(RobolectricTestRunner.class)
public class MerchantScanningTest extends AppTestBase {

    /** The customer draws a coupon of each event (322); then the merchant of 1001 signs in. Gives the barcodes. */
    public static List<String> drawThenLoginMerchant(int... eids) throws Exception {
        login();
        List<String> codes = new ArrayList<String>();
        for (int eid : eids) {
            JSONObject draw = new JSONObject().put("id", 322).put("eid", eid);
            // Each draw sends request 322 as a one-element JSON array and reads the barcode from
            // bcode in the first object of the reply. Called with no event ids, the method only
            // switches from customer to merchant.
            codes.add(new JSONArray(new Http().sendRequest(JsonHelper.toJsonArray(draw), null)).getJSONObject(0).getString("bcode"));
        }
        login("13900139000", "888888");
        return codes;
    }

    static MerchantScanning console() throws Exception {
        MerchantScanning console = Robolectric.buildActivity(MerchantScanning.class).setup().get();
        // Both the shop id and the use list load asynchronously; the console counts as ready when
        // shopId is 2001 and the list has at least one row.
        await(() -> console.shopId == 2001 && ((ListView) console.findViewById(R.id.listview)).getCount() > 0);
        return console;
    }

    static void scan(Activity screen, String code) {
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        // The console's scan button starts a scanner activity; sending RESULT_OK with a barcode
        // extra for it delivers the code as if it had been read.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barcode", code));
    }

    @Test
    public void scannedCouponIsRedeemedOnceAndUnknownCodesRefused() throws Exception {
        String code = drawThenLoginMerchant(3001).get(0);
        MerchantScanning console = console();
        assertEquals("星语咖啡", text(console, R.id.merchantname));
        assertEquals("星语咖啡 南京东路店", text(console, R.id.shopname));

        console.findViewById(R.id.borscan).performClick();
        scan(console, code);
        // A valid code opens the receipt-number dialog, and by then the use is already in the
        // local scan log for shop 2001.
        await(() -> "提交小票号码".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog receipt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, LocalDatabase.getInstance().getMerScanLogs("2001").size());
        ((EditText) shadowOf(receipt).getView()).setText("INV2001");
        receipt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "兑券成功".equals(ShadowToast.getTextOfLatestToast()));

        // Scanning the same code again must be refused as already used, and a code the server does
        // not know must be refused as invalid.
        console.findViewById(R.id.borscan).performClick();
        scan(console, code);
        await(() -> "该优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));
        console.findViewById(R.id.borscan).performClick();
        scan(console, "880000000000");
        await(() -> "无效的优惠券条码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void consoleChangesShopOpensADetailAndLogsOut() throws Exception {
        drawThenLoginMerchant();
        MerchantScanning console = console();
        shadowOf((ListView) console.findViewById(R.id.listview)).performItemClick(0);
        Intent open = shadowOf(console).getNextStartedActivity();
        // Row 0 of the console list is the use with id 5002, passed on as a string extra, not an
        // int.
        assertEquals("5002", open.getStringExtra("usecouponid"));
        HistoryDetail detail = Robolectric.buildActivity(HistoryDetail.class, open).setup().get();
        await(() -> text(detail, R.id.username).equals("张伟"));
        assertEquals("拿铁第二杯半价", text(detail, R.id.ename));

        console.findViewById(R.id.change).performClick();
        // Item 1 of the shop chooser is the second shop; choosing it changes both the shown name
        // and shopId to 2002.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("星语咖啡 徐家汇店", text(console, R.id.shopname));
        assertEquals(2002, console.shopId);

        console.findViewById(R.id.borunbind).performClick();
        // Confirming the unbind dialog signs the merchant out and closes the console.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(console::isFinishing);
        assertFalse(User.isLogin());
    }

    static void pick(HistoryRecord history, int view, LocalDate day) {
        history.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so a LocalDate in
        // March is passed here as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Calling onClick with BUTTON_POSITIVE applies the picked date, as the OK button would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void historyCountsEachDaysRedemptions() throws Exception {
        for (String code : drawThenLoginMerchant(3001, 3002)) {
            // Each drawn coupon is redeemed at shop 2001 by sending request 913 directly, which
            // adds two uses today to the seeded ones.
            JSONObject scan = new JSONObject().put("id", 913).put("shopid", 2001).put("bcode", code);
            new Http().sendRequest(JsonHelper.toJsonArray(scan), null);
        }
        HistoryRecord history = Robolectric.buildActivity(HistoryRecord.class, new Intent().putExtra("shopid", 2001L)).setup().get();
        LocalDate today = LocalDate.now();
        ListView list = (ListView) history.findViewById(R.id.recordList);
        // A range wholly in the future has no uses, and the list is hidden rather than shown
        // empty.
        pick(history, R.id.startDateView, today.plusDays(1));
        pick(history, R.id.endDateView, today.plusDays(2));
        history.findViewById(R.id.searchButton).performClick();
        await(() -> list.getVisibility() == android.view.View.GONE);
        pick(history, R.id.startDateView, today.minusDays(2));
        pick(history, R.id.endDateView, today);
        // The end label shows the date in ISO form, the same text as LocalDate.toString().
        assertEquals(today.toString(), text(history, R.id.endDateView));
        history.findViewById(R.id.searchButton).performClick();
        // The six rows cover two days. Row 0 is today's header with count 3 and rows 1 to 3 are
        // its uses; row 4 is the header for two days ago with count 1 and row 5 is its use.
        await(() -> list.getCount() == 6);
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        // Rows: a header per day (its date and count), then that day's uses.
        assertEquals(today.toString(), ((EventItem) list.getItemAtPosition(0)).getUseDate());
        assertEquals(3, ((EventItem) list.getItemAtPosition(0)).getUseCount());
        assertEquals(today.minusDays(2).toString(), ((EventItem) list.getItemAtPosition(4)).getUseDate());
        assertEquals(1, ((EventItem) list.getItemAtPosition(4)).getUseCount());
    }

    @Test
    public void newHistorySearchStartsFromTheFirstPage() throws Exception {
        drawThenLoginMerchant();
        // A full page of 20 uses a year ago; the seed's two uses are of the last days.
        LocalDate yearAgo = LocalDate.now().minusYears(1);
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject use = serverTable("uses").get(0).getAsJsonObject().deepCopy();
            // Each copy gets its own usecouponid, from 6000 to 6019, and a time on the day one
            // year back.
            use.addProperty("usecouponid", 6000 + i);
            use.addProperty("date", yearAgo + " 10:00:00");
            serverTable("uses").add(use);
        }
        HistoryRecord history = Robolectric.buildActivity(HistoryRecord.class, new Intent().putExtra("shopid", 2001L)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.recordList);
        pick(history, R.id.startDateView, yearAgo.minusDays(1));
        pick(history, R.id.endDateView, yearAgo.plusDays(1));
        history.findViewById(R.id.searchButton).performClick();
        // The window around that day holds only the 20 copies, shown as one header plus 20 rows,
        // 21 in all.
        await(() -> list.getCount() == 21);
        pick(history, R.id.startDateView, LocalDate.now().minusDays(3));
        pick(history, R.id.endDateView, LocalDate.now());
        history.findViewById(R.id.searchButton).performClick();
        // The count of 4 is the recent range read from its first page, not a continuation of the
        // earlier search's paging.
        await(() -> list.getCount() == 4);
    }

    @Test
    public void historyRangeMayCrossAMonthEnd() throws Exception {
        HistoryRecord history = Robolectric.buildActivity(HistoryRecord.class, new Intent().putExtra("shopid", 2001L)).setup().get();
        // From 31 January to 3 February the end's day of month, 3, is smaller than the start's,
        // 31, but the end date is later, so the order check must not fire.
        pick(history, R.id.startDateView, LocalDate.of(2026, 1, 31));
        pick(history, R.id.endDateView, LocalDate.of(2026, 2, 3));
        history.findViewById(R.id.searchButton).performClick();
        // Only the absence of the order-check toast is asserted; what the search returns is not
        // checked.
        assertNotEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
    }
}
