/*
 * Drives the card home screen under Robolectric, with the tab host shadows from RealTabs, and
 * checks the catalog radio tabs, each tab's card list and keyword filter, moving and removing
 * cards through the long-press menu, the catalog manager and the title button that leads to
 * merchant search. Most tests start with openCardTab, which builds MainCard and waits for its
 * catalog buttons. The tab helper then checks a button and reads back the Tab_Card that the local
 * activity manager is showing. Card and catalog ids come from the seed account the base class
 * signs in with. Results are checked in the views and in the LocalDatabase singleton, often after
 * menu item 1000 is clicked and the test waits for lists to change.
 */
package com.zalleria.func.card;

import com.zalleria.RealTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalleria.R;
import com.zalleria.activity.MainActivity;
import com.zalleria.func.merchant.SearchMerchantActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.database.LocalDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the card tab by catalog, move and remove, the catalog manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class CardTabTest extends CardTestBase {
    // Built by openCardTab; the catalog manager test builds it a second time so the new tab order
    // is read from a fresh sync.
    private MainCard main;
    // Catalog buttons of the current MainCard; tab and labels read it, so openCardTab must run
    // first.
    private RadioGroup tabs;

    // Buttons appear only once the sync finishes, so the test polls until three are there: the
    // seed's two catalogs plus the first tab.
    private void openCardTab() throws InterruptedException {
        main = Robolectric.buildActivity(MainCard.class).setup().get();
        tabs = (RadioGroup) main.findViewById(R.id.home_btn_wrap);
        await(() -> tabs.getChildCount() == 3);
    }

    // The argument goes to RadioGroup.check as a view id, so callers rely on the buttons having
    // ids 0, 1 and 2, matching their positions; the cast assumes every tab hosts a Tab_Card.
    private Tab_Card tab(int button) {
        tabs.check(button);
        return (Tab_Card) main.getLocalActivityManager().getCurrentActivity();
    }

    // Appends a comma after every label, so three tabs give a string like "A,B,C,", and tests
    // compare that whole string.
    private String labels() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) sb.append(((RadioButton) tabs.getChildAt(i)).getText()).append(',');
        return sb.toString();
    }

    /** Long-presses the first card of the tab and picks a menu item. */
    private void longPress(Tab_Card tab, int item) {
        // Null parent and view with position 0 always target the first card; the menu item is then
        // chosen by its index in the newest dialog.
        new CardLongClickListener(tab).onItemLongClick(null, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    // Idling the main looper after the click lets posted work, such as toasts and list refreshes,
    // run before the caller asserts.
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // Keeps list order, so equality checks also assert the order cards are listed in.
    private static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Card card : cards) ids.add(card.getId());
        return ids;
    }

    private static MenuItem item(int id, int position) {
        // The overridden menu info carries the given row position, so onContextItemSelected acts
        // on that row as if it had been long-pressed.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    @Test
    public void syncShowsEachCatalogsCardsAndFiltersInTab() throws Exception {
        openCardTab();
        assertEquals("我的卡,餐饮,购物,", labels());
        // Only 7003 sits in the first tab, while catalog 1 lists 7002 before 7001.
        assertEquals(Arrays.asList(7003), ids(tab(0).visibleCards));
        Tab_Card food = tab(1);
        assertEquals(Arrays.asList(7002, 7001), ids(food.visibleCards));
        ((EditText) food.findViewById(R.id.header_input)).setText("kaoya");
        food.findViewById(R.id.header_btn).performClick();
        assertEquals(Arrays.asList(7002), ids(food.visibleCards));
        ((EditText) food.findViewById(R.id.header_input)).setText("");
        // Clearing the key without pressing the button already brings the count back to 2, so the
        // adapter refilters on text change.
        assertEquals(2, food.cardAdapter.getCount());
    }

    @Test
    public void movedCardIsListedInItsCatalogOnlyAndRemovedCardLeavesServerAndStore() throws Exception {
        openCardTab();
        Tab_Card mine = tab(0);
        longPress(mine, 2); // 购物
        // After the move, the store lists 7003 under catalog 2 even before the next sync.
        await(() -> mine.visibleCards.isEmpty());
        assertEquals(Arrays.asList(7003), ids(LocalDatabase.getInstance().getCards(2)));
        shadowOf((Activity) main).clickMenuItem(1000);
        await(() -> tab(2).visibleCards.size() == 1);
        assertEquals(Arrays.asList(7003), ids(tab(2).visibleCards));
        // After the sync the moved card shows only in its new catalog and does not come back to
        // the first tab.
        assertEquals(0, tab(0).visibleCards.size());

        Tab_Card shop = tab(2);
        // The remove index is derived from catalogNames, so it shifts if that array grows.
        longPress(shop, MainCard.catalogNames.length - 1); // the last item removes the card
        await(() -> shop.visibleCards.isEmpty());
        assertNull(LocalDatabase.getInstance().getCardByUserId(7003));
        shadowOf((Activity) main).clickMenuItem(1000);
        // The unfiltered query drops from three seed cards to two after the sync, which shows the
        // removal reached the server too.
        await(() -> LocalDatabase.getInstance().getCards((String) null).size() == 2);
        assertNull(LocalDatabase.getInstance().getCardByUserId(7003));
    }

    /** A long press only opens the menu; a card moved after a cleared filter leaves the tab for good. */
    @Test
    public void longPressOpensOnlyMenuAndMoveAfterClearedFilterKeepsTabRight() throws Exception {
        openCardTab();
        // A separate Tab_Card for catalog 1 is made visible so that touch events reach its list.
        Tab_Card food = Robolectric.buildActivity(Tab_Card.class, new Intent().putExtra("catid", 1)).setup().visible().get();
        ListView list = (ListView) food.findViewById(R.id.usercard_index_listview);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Holding the press for two seconds of looper time lets the long-press timeout fire before
        // ACTION_UP is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 10, 20, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No started activity means the long press did not also count as a plain item click.
        assertNull(shadowOf(food).getNextStartedActivity());

        EditText key = (EditText) food.findViewById(R.id.header_input);
        key.setText("kaoya");
        food.findViewById(R.id.header_btn).performClick();
        key.setText("");
        longPress(food, 2); // 7002 to 购物
        await(() -> food.cardAdapter.getCount() < 2);
        assertEquals(7001, food.cardAdapter.getCard(0).getId());
        // Typing and clearing refilters from the source list; a count of 1 shows the moved card
        // left the data, not just the filtered view.
        key.setText("x");
        key.setText("");
        assertEquals(1, food.cardAdapter.getCount());
    }

    @Test
    public void catalogManagerAddsRenamesDeletesReordersAndSyncKeepsOrder() throws Exception {
        openCardTab();
        // Item 1001 starts the catalog manager through an action intent, which the next line reads
        // back.
        shadowOf((Activity) main).clickMenuItem(1001);
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals("zalleria_catalog_manager", intent.getAction());
        CatalogManager manager = Robolectric.buildActivity(CatalogManager.class, intent).setup().get();

        manager.findViewById(R.id.catalogAdd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ok(dialog); // empty name
        assertEquals(main.getString(R.string.empty_category_name), ShadowToast.getTextOfLatestToast());
        // An empty name only shows a toast; the seed's two catalogs stay.
        assertEquals(2, manager.catalogs.size());

        manager.findViewById(R.id.catalogAdd).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("旅行");
        ok(dialog);
        // 旅行 was added at index 2; moving it to 0 shifts 餐饮 to 1 and 购物 to 2, which the rename and
        // delete below then target.
        new CatalogMoveListener(manager).onPositionChanged(2, 0); // 旅行 first
        manager.onContextItemSelected(item(R.id.contextMenu_catalog_rename, 1));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("美食");
        ok(dialog);
        manager.onContextItemSelected(item(R.id.contextMenu_catalog_delete, 2)); // 购物
        assertEquals("旅行", manager.catalogs.get(0).getName());
        assertEquals(2, manager.catalogs.size());
        manager.finish();

        main = Robolectric.buildActivity(MainCard.class).setup().get();
        tabs = (RadioGroup) main.findViewById(R.id.home_btn_wrap);
        await(() -> labels().equals("我的卡,旅行,美食,"));
        // Catalog 1 still holds 7002 and 7001 after its rename, so renaming keeps the catalog id.
        assertEquals(Arrays.asList(7002, 7001), ids(LocalDatabase.getInstance().getCards(1)));
    }

    /** Issue 17: the title's middle item opens the merchant search, which finds and opens. */
    @Test
    public void titleMiddleItemOpensMerchantSearch() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity card = home.getLocalActivityManager().getActivity("card");
        card.findViewById(R.id.title_middle_btn).performClick();
        // started is a base-class helper that returns the intent the click launched.
        Intent open = started(card);
        assertEquals(SearchMerchantActivity.class.getName(), open.resolveActivity(card.getPackageManager()).getClassName());
        Activity search = Robolectric.buildActivity(SearchMerchantActivity.class, open).setup().get();
        type(search, R.id.edit_keyword, "咖啡");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.merchant_list);
        // Results load asynchronously; more than one row is needed because row 1 is clicked next.
        await(() -> list.getCount() > 1);
        shadowOf(list).performItemClick(1);
        assertEquals("zalleria_apply_card", shadowOf(search).getNextStartedActivity().getAction());
    }
}
