package com.zalleria.func.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalleria.AppTestBase;
import com.zalleria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 14: merchant keyword search (206), then apply for the card or add one. */
@RunWith(RobolectricTestRunner.class)
public class SearchMerchantTest extends AppTestBase {

    static void search(SearchMerchantActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_keyword)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        await(() -> !screen.findViewById(R.id.loading_layout).isShown());
    }

    @Test
    public void searchAppliesThenOpensTheAddedCard() throws Exception {
        login();
        SearchMerchantActivity screen = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        search(screen, "咖啡");
        assertEquals("星语咖啡", screen.merchants.get(1).getName());

        ListView list = (ListView) screen.findViewById(R.id.merchant_list);
        shadowOf(list).performItemClick(1);
        ShadowActivity.IntentForResult apply = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("zalleria_apply_card", apply.intent.getAction());
        shadowOf(screen).receiveResult(apply.intent, 1, new Intent().putExtra("cardid", 7001));

        shadowOf(list).performItemClick(1);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals("zalleria_card_carddetail", card.getAction());
        assertEquals(7001, card.getIntExtra("cardid", 0));
    }

    @Test
    public void nothingFoundOffersToAddTheKeywordAsCard() throws Exception {
        SearchMerchantActivity screen = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        search(screen, "书");
        View empty = screen.findViewById(R.id.layout_empty);
        assertFalse(empty.isShown());
        assertTrue(texts(screen.findViewById(R.id.merchant_list)).contains("快乐书屋"));
        search(screen, "没有这家");
        assertTrue(empty.isShown());
        assertFalse(texts(screen.findViewById(R.id.merchant_list)).contains("快乐书屋"));

        empty.performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("zalleria_add_card", add.getAction());
        assertEquals("没有这家", add.getStringExtra("mername"));
        assertFalse(add.getBooleanExtra("ismokard", true));
    }
}
