/*
 * Runs the merchant console against AppTestBase's server data. A logged-in merchant scans a
 * customer's code and submits a receipt number, then opens the day list for a shop, a day's uses,
 * and one use that still lacks a receipt. A second test logs in first as a plain customer and then
 * as a merchant after shops with merno 1001 are dropped. It checks that the console keeps running
 * and that the day list opens in neither case. receiptDialog waits for the receipt dialog by its
 * title, because that dialog only appears after a server reply.
 */
package com.zalleria.labs.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.entity.ScanHistory;
import com.zalleria.func.event.MerchantScanningTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 39: the labs console scans and takes a receipt number, its day list, a day's uses and a late receipt. */
@RunWith(RobolectricTestRunner.class)
public class MerConsoleTest extends AppTestBase {

    /**
     * Polls until the latest alert dialog's title reads 提交小票号码 ("submit receipt number"), then
     * returns that dialog. String.valueOf turns a null title into the text "null", so the
     * comparison itself never throws.
     */
    static AlertDialog receiptDialog() throws Exception {
        await(() -> "提交小票号码".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void consoleScansThenHistoryTakesALateReceipt() throws Exception {
        // The first code from MerchantScanningTest's helper is the one the scanner reports below.
        String code = MerchantScanningTest.drawThenLoginMerchant(3001).get(0);
        MerConsoleActivity console = Robolectric.buildActivity(MerConsoleActivity.class).setup().get();
        Spinner shops = (Spinner) console.findViewById(R.id.spinner_shop);
        // The spinner is filled from a server reply, so the test waits for both shops before
        // scanning.
        await(() -> shops.getCount() == 2);
        console.findViewById(R.id.btn_scan_begin).performClick();
        Intent scanner = shadowOf(console).getNextStartedActivity();
        // The scanner's result carries the code under the "barcode" extra. That triggers the scan
        // request, which opens the receipt dialog and adds one history row.
        shadowOf(console).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("barcode", code));
        AlertDialog receipt = receiptDialog();
        assertEquals(1, ((ListView) console.findViewById(R.id.list_scan_history)).getCount());
        ((EditText) shadowOf(receipt).getView()).setText("INV3001");
        receipt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "小票号码提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Menu item 18 starts the day list. The test expects the intent to carry shopid 2001.
        shadowOf(console).clickMenuItem(18);
        Intent days = shadowOf(console).getNextStartedActivity();
        assertEquals(2001, days.getIntExtra("shopid", 0));
        ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class, days).setup().get();
        history.findViewById(R.id.btn_history_query).performClick();
        // The query reply is expected to hold two day rows.
        await(() -> history.scanHistories.size() == 2);
        // A second query empties the rows until its reply, and the list is told at once.
        ListView rows = (ListView) history.findViewById(R.id.list_scan_history);
        history.findViewById(R.id.btn_history_query).performClick();
        // Checked straight after the click, before any reply. If the adapter had not been notified
        // when the rows were cleared, the ListView's count would lag behind the adapter's.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        await(() -> history.scanHistories.size() == 2);
        // Row 0 is expected to be today, with two uses.
        ScanHistory today = history.scanHistories.get(0);
        assertEquals(LocalDate.now().toString(), today.getDate());
        assertEquals(2, today.getCount());

        shadowOf((ListView) history.findViewById(R.id.list_scan_history)).performItemClick(0);
        ScanHistoryDetailActivity detail = Robolectric.buildActivity(ScanHistoryDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        await(() -> detail.details.size() == 2);
        // Picks whichever of the day's two uses has an empty invoice id: row 0 if its id is empty,
        // otherwise row 1.
        int open = detail.details.get(0).getInvoiceId().isEmpty() ? 0 : 1;
        shadowOf((ListView) detail.findViewById(R.id.list_scan_history)).performItemClick(open);
        AlertDialog late = receiptDialog();
        ((EditText) shadowOf(late).getView()).setText("INV5002");
        late.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new receipt number must show up in that same row once the server has taken it.
        await(() -> "INV5002".equals(detail.details.get(open).getInvoiceId()));
    }

    @Test
    public void consoleWithoutMerchantNumberOrShopsKeepsRunning() throws Exception {
        login();
        MerConsoleActivity customer = Robolectric.buildActivity(MerConsoleActivity.class).setup().get();
        // For a customer login, items 20 and 18 are clicked, and neither may start an activity.
        shadowOf(customer).clickMenuItem(20);
        shadowOf(customer).clickMenuItem(18);
        assertNull(shadowOf(customer).getNextStartedActivity());

        // Drops every shop with merno 1001 from the server table before the merchant logs in.
        serverTable("shops").asList().removeIf(shop -> shop.getAsJsonObject().get("merno").getAsInt() == 1001);
        login("13900139000", "888888");
        MerConsoleActivity console = Robolectric.buildActivity(MerConsoleActivity.class).setup().get();
        // Waits until the shop name from the server is on screen, showing the console loaded its
        // data.
        await(() -> texts(console.getWindow().getDecorView()).contains("星语咖啡"));
        console.findViewById(R.id.btn_scan_begin).performClick();
        Intent scanner = shadowOf(console).getNextStartedActivity();
        shadowOf(console).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("barcode", "880030010002"));
        shadowOf(console).clickMenuItem(18);
        // Even after a scan, item 18 starts nothing for this merchant.
        assertNull(shadowOf(console).getNextStartedActivity());
    }
}
