/*
 * Exercises the card bag, the second tab of MainActivity, and the screens it opens: search over
 * synced cards, featured, nearby and recent cards, and more merchants with their apply and
 * add-by-hand paths. Setup builds MainActivity and waits for the card tab to finish syncing before
 * switching tabs, so the bag sees the seed's cards. The open helper clicks a button and builds
 * whatever activity that click started from its intent. Results from child screens are fed back
 * with receiveResult.
 */
package com.zalleria.func.cardbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalleria.R;
import com.zalleria.activity.MainActivity;
import com.zalleria.func.card.ApplyCard;
import com.zalleria.func.card.CardDetail;
import com.zalleria.func.card.CardTestBase;
import com.zalleria.RealTabs;
import com.zalleria.helper.database.LocalDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: the card bag with its featured, nearby, recent cards and more merchants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class CardBagTest extends CardTestBase {
    // CardBag hosted in MainActivity's second tab, set before each test.
    private CardBag bag;

    /** The main screen syncs the cards in its first tab; the bag is its second. */
    @Before
    public void syncAndOpenBag() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.getLocalActivityManager().getActivity("card").findViewById(R.id.home_btn_wrap);
        // Three catalog buttons mean the card sync has finished and the store holds the seed cards
        // the bag searches.
        await(() -> tabs.getChildCount() == 3);
        main.getTabHost().setCurrentTab(1);
        bag = (CardBag) main.getLocalActivityManager().getActivity("cardbag");
    }

    // Needs the click to start an activity; the started intent is built and set up as an activity
    // of the given type.
    private <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    // Sets the text only, so results rely on the list filtering as the key changes; ids come back
    // in adapter order.
    private int[] found(String key) {
        ((EditText) bag.findViewById(R.id.search_input)).setText(key);
        ListView list = (ListView) bag.findViewById(R.id.list_view);
        int[] ids = new int[list.getAdapter().getCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((com.zalleria.entity.Card) list.getAdapter().getItem(i)).getId();
        return ids;
    }

    @Test
    public void searchMatchesNameAndPinyin() {
        // An empty key lists all three seed cards.
        assertEquals(3, found("").length);
        assertEquals("[7001]", Arrays.toString(found("星语")));
        assertEquals("[7002]", Arrays.toString(found("kaoya")));
        assertEquals(0, found("xyz").length);
    }

    @Test
    public void featuredCardLeavesFeaturedListThroughDetail() throws Exception {
        FeaturedCard featured = open(bag, R.id.btn_featured, FeaturedCard.class);
        assertEquals(7002, featured.featuredCards.get(0).getId());
        new FeaturedCardItemClickListener(featured).onItemClick(null, null, 0, 0);
        Intent detailIntent = shadowOf(featured).getNextStartedActivity();
        // The detail gets a copy, while the original intent is reused below to deliver the
        // detail's result back to the featured screen.
        CardDetail detail = Robolectric.buildActivity(CardDetail.class, new Intent(detailIntent)).setup().get();
        detail.findViewById(R.id.cardBag).performClick(); // 214
        await(detail::isFinishing);
        // The detail's result code, handed back to the featured screen, removes the card from its
        // list.
        shadowOf(featured).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertEquals(0, featured.featuredCards.size());
    }

    @Test
    public void nearbyCardsComeFromServer() throws Exception {
        NearCard near = open(bag, R.id.btn_near, NearCard.class);
        // The list stays null until the server answers, so polling for non-null waits for the
        // load.
        await(() -> near.filteredCards != null);
        assertTrue(near.filteredCards.size() > 0);
    }

    @Test
    public void clearingRecentCardsEmptiesListAndStore() throws Exception {
        // Only setting up a detail for 7003 is enough to put it first among recent cards.
        Robolectric.buildActivity(CardDetail.class, new Intent().putExtra("card", LocalDatabase.getInstance().getCardByUserId(7003))).setup();
        RecentlyCard recent = open(bag, R.id.btn_recent, RecentlyCard.class);
        assertEquals(7003, recent.cards.get(0).getId());
        recent.findViewById(R.id.right_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recent.cards.size());
        // Checks the grid and the store as well, so clearing must empty both the view and the
        // saved history.
        assertEquals(0, ((android.widget.GridView) recent.findViewById(R.id.grid_view)).getCount());
        assertEquals(0, LocalDatabase.getInstance().getRecentCards().size());
    }

    // Returns the adapter index of the first merchant with that name, or -1 when none matches.
    private int row(MoreBusinesses more, String name) {
        ListView list = (ListView) more.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MoreBusinessesJob) list.getAdapter().getItem(i)).getMername())) return i;
        }
        return -1;
    }

    @Test
    public void moreBusinessesAppliesAtPartnerAndAddsByHandElsewhere() throws Exception {
        MoreBusinesses more = open(bag, R.id.btn_more, MoreBusinesses.class);
        ListView list = (ListView) more.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() > 0);
        // A partner merchant opens a menu whose item 0 starts card application.
        more.onItemClick(list, null, row(more, "乐动健身会所"), 0); // apply only
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent applyIntent = shadowOf(more).getNextStartedActivity();
        ApplyCard apply = Robolectric.buildActivity(ApplyCard.class, applyIntent).setup().get();
        LinearLayout required = (LinearLayout) apply.findViewById(R.id.required_items);
        // Required fields load asynchronously into this layout, so a child shows the form was
        // filled from the server.
        await(() -> required.getChildCount() > 0);

        more.onItemClick(list, null, row(more, "快乐书屋"), 0); // no partner
        // A merchant without partnership asks for confirmation instead, and the positive button
        // leads to adding a card by hand.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddNewCardNotMercent add = Robolectric.buildActivity(AddNewCardNotMercent.class, shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals("快乐书屋", ((EditText) add.findViewById(R.id.input_merchant)).getText().toString());
        ((EditText) add.findViewById(R.id.input_user)).setText("张伟");
        ((EditText) add.findViewById(R.id.input_card_no)).setText("K0001");
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        // Saving finishes the screen with result code 1.
        assertEquals(1, shadowOf(add).getResultCode());
    }
}
