/*
 * Drives the events hub and its tab activities under Robolectric. The RealTabs shadows let the
 * hub's tabs hold real child activities, which the tests fetch from its LocalActivityManager. Each
 * test builds an activity, acts on a view or a menu item, then waits on a list field or a view
 * until the load that the action started has finished. Tests that need a signed-in user call
 * login() before building the screen; the others run signed out and so meet the login step.
 */
package com.zalleria.func.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.activity.MainActivity;
import com.zalleria.activity.SearchActivity;
import com.zalleria.entity.Event;
import com.zalleria.RealTabs;
import com.zalleria.func.personcenter.UserMessageCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;

/** Job 19: the events hub (tabs, ad strip, messages), the list with its filters, the favourites tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
        RealTabs.Local.class})
public class EventListTest extends AppTestBase {

    static List<String> names(List<Event> events) {
        List<String> names = new ArrayList<String>();
        for (Event e : events) names.add(e.getName());
        return names;
    }

    @Test
    public void hubHoldsBothTabsOnceAndOpensFavourites() throws Exception {
        login();
        ActivityController<MainEvents> hub = Robolectric.buildActivity(MainEvents.class).setup();
        // The pause and resume cycle comes before the tab count, so the count of 2 also holds for
        // a hub that has been resumed.
        hub.pause().resume();
        TabHost tabs = hub.get().getTabHost();
        assertEquals(2, tabs.getTabWidget().getTabCount());
        View ad = hub.get().findViewById(R.id.ad);
        // The ad strip is filled asynchronously, so its visibility is awaited rather than
        // asserted.
        await(() -> ad.getVisibility() == View.VISIBLE);
        hub.get().findViewById(R.id.message).performClick();
        assertEquals(UserMessageCenter.class.getName(),
                shadowOf((android.app.Activity) hub.get()).getNextStartedActivity().getComponent().getClassName());
        hub.get().findViewById(R.id.fav_data).performClick();
        assertEquals("tab1", tabs.getCurrentTabTag());
        TabFavEvents fav = (TabFavEvents) hub.get().getLocalActivityManager().getActivity("tab1");
        await(() -> fav.events.size() == 1);
        assertEquals("拿铁第二杯半价", fav.events.get(0).getName());
        // The menu item with id menu_about empties the list at once, as the size of 0 read
        // straight after shows; the await that follows sees the single favourite loaded again.
        fav.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals(0, fav.events.size());
        await(() -> fav.events.size() == 1);
    }

    @Test
    public void cancelledLoginForFavouritesKeepsTheList() throws Exception {
        // Built without login(), so tapping the favourites button starts a login screen instead of
        // switching tabs.
        MainEvents hub = Robolectric.buildActivity(MainEvents.class).setup().get();
        hub.findViewById(R.id.fav_data).performClick();
        Intent login = shadowOf((Activity) hub).getNextStartedActivity();
        // Sending result code -100 back for that login screen must leave the hub on tab0 with both
        // tabs in place.
        shadowOf((Activity) hub).receiveResult(login, -100, null);
        assertEquals(2, hub.getTabHost().getTabWidget().getTabCount());
        assertEquals("tab0", hub.getTabHost().getCurrentTabTag());
    }

    @Test
    public void listFiltersByMerchantType() throws Exception {
        TabEvents tab = Robolectric.buildActivity(TabEvents.class).setup().get();
        // All five unfiltered events must arrive before the filter is touched; otherwise the later
        // size of 1 could be a load that has not finished.
        await(() -> tab.events.size() == 5);
        Spinner types = (Spinner) tab.findViewById(R.id.typeSpinner);
        assertEquals(5, types.getCount());
        assertEquals("休闲娱乐", types.getItemAtPosition(2));
        // Position 2 of the five spinner entries is the type checked above, and selecting it
        // reloads the list down to one event.
        types.setSelection(2);
        await(() -> tab.events.size() == 1);
        assertEquals("周末瑜伽体验课", tab.events.get(0).getName());
    }

    @Test
    public void menuRefreshReloadsTheListOnce() throws Exception {
        TabEvents tab = Robolectric.buildActivity(TabEvents.class).setup().get();
        await(() -> tab.events.size() == 5);
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        assertEquals(0, tab.events.size());
        await(() -> tab.events.size() == 5);
    }

    /** Issue 17: the hub's search item opens the event search, which finds and opens. */
    @Test
    public void titleSearchItemOpensEventSearch() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 of the home screen holds the child activity registered as event, which is
        // the hub whose search button is clicked.
        home.getTabHost().setCurrentTab(3);
        Activity hub = home.getLocalActivityManager().getActivity("event");
        hub.findViewById(R.id.search).performClick();
        Intent open = started(hub);
        // The intent is resolved through the package manager, so the check passes whether it names
        // SearchActivity directly or reaches it by action.
        assertEquals(SearchActivity.class.getName(), open.resolveActivity(hub.getPackageManager()).getClassName());
        assertEquals(2, open.getIntExtra("searchtype", 0));
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        type(search, R.id.edit_keyword, "小笼");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.search_list);
        await(() -> list.getCount() > 1);
        list.performItemClick(null, 1, 1);
        assertEquals(3003, shadowOf(search).getNextStartedActivity().getIntExtra("eventid", 0));
    }
}
