/*
 * Robolectric tests drive SearchMerchantActivity through its keyword search. The static search
 * helper types a keyword, clicks search and waits for the loading layout to hide; each test then
 * checks the merchant list, a toast or the intents the screen started. The first test chains the
 * search screen with the ApplyCard form and replays the form's result into the search screen, so a
 * second click on the same row sees the added card. Login and await come from AppTestBase.
 */
package com.zalleria.func.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.func.card.ApplyCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 14: merchant keyword search (206), then apply for the card or add one. */
@RunWith(RobolectricTestRunner.class)
public class SearchMerchantTest extends AppTestBase {

    /**
     * Types the keyword, clicks search, then blocks until the loading layout is no longer shown,
     * so callers read the list or toast only after the search has ended, whether it succeeded or
     * failed.
     */
    static void search(SearchMerchantActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_keyword)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        await(() -> !screen.findViewById(R.id.loading_layout).isShown());
    }

    /** A partner merchant without my card is listed under 会员商家: applying (208/209) succeeds, then opens the card. */
    @Test
    public void searchAppliesThenOpensTheAddedCard() throws Exception {
        login();
        SearchMerchantActivity screen = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        search(screen, "小笼");
        // Index 0 holds the section header row, so the merchant itself sits at index 1, which is
        // the row clicked below.
        assertEquals("会员商家", screen.merchants.get(0).getName());
        assertEquals("老城厢小笼馆", screen.merchants.get(1).getName());

        ListView list = (ListView) screen.findViewById(R.id.merchant_list);
        shadowOf(list).performItemClick(1);
        // Clicking a merchant without a card starts ApplyCard for a result; a copy of that intent
        // builds the form so it gets the same extras.
        ShadowActivity.IntentForResult apply = shadowOf(screen).getNextStartedActivityForResult();
        ApplyCard form = Robolectric.buildActivity(ApplyCard.class, new Intent(apply.intent)).setup().get();
        // Submit is pressed only once the required-items layout has children, that is, after the
        // form's fields have been filled in.
        await(() -> ((LinearLayout) form.findViewById(R.id.required_items)).getChildCount() > 0);
        form.findViewById(R.id.submit_btn).performClick();
        await(form::isFinishing);
        // The form finishes with result code 1, and that code and its result intent are passed
        // unchanged into the search screen through receiveResult.
        assertEquals(1, shadowOf(form).getResultCode());
        shadowOf(screen).receiveResult(apply.intent, 1, shadowOf(form).getResultIntent());

        // The same row clicked after the result now opens the card detail action instead of the
        // apply form.
        shadowOf(list).performItemClick(1);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals("zalleria_card_carddetail", card.getAction());
        // Only a lower bound is checked, so any id the server gives the new card passes.
        assertTrue(card.getIntExtra("cardid", 0) > 7003);
    }

    @Test
    public void failedSearchTakesTheLoadingDown() throws Exception {
        // Points the service at port 1 on the loopback address so the request fails; search still
        // returns because the loading layout is taken down on failure.
        GlobalBuffer.serviceUrl = "http://127.0.0.1:1/service";
        SearchMerchantActivity screen = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        search(screen, "书");
        assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingFoundOffersToAddTheKeywordAsCard() throws Exception {
        SearchMerchantActivity screen = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        search(screen, "书");
        View empty = screen.findViewById(R.id.layout_empty);
        // While results exist the empty layout stays hidden.
        assertFalse(empty.isShown());
        assertTrue(texts(screen.findViewById(R.id.merchant_list)).contains("快乐书屋"));
        // The anonymous observer can capture only effectively final locals, so a one-element array
        // holds the mutable count.
        int[] changes = {0};
        ((ListView) screen.findViewById(R.id.merchant_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        search(screen, "没有这家");
        // Exactly one onChanged call: the empty result notifies the adapter once, not repeatedly.
        assertEquals(1, changes[0]);
        assertTrue(empty.isShown());
        assertFalse(texts(screen.findViewById(R.id.merchant_list)).contains("快乐书屋"));

        empty.performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("zalleria_add_card", add.getAction());
        assertEquals("没有这家", add.getStringExtra("mername"));
        // The default of true means this assert also fails when the ismokard extra is missing.
        assertFalse(add.getBooleanExtra("ismokard", true));
    }
}
