/*
 * Checks the custom widgets one at a time on a bare Activity: the title bar's items and their ids,
 * the paging list's load-more and retry, the advert view's rotation, the status footer's retry
 * callback, and drag reordering. Deferred or timed work is advanced by idling Robolectric's main
 * looper, sometimes by a set duration, so no test sleeps.
 */
package com.zalleria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.ZalleriaAD;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Rebuilt before each test, so widgets from one test never share a screen with another's.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Each show* item carries the id its screen's onTitleBarItemClick compares. */
    @Test
    public void titleBarItemsReachListenerWithComparedIds() {
        TitleBar bar = new TitleBar(activity);
        List<Integer> clicked = new ArrayList<>();
        bar.setOnItemClickListener(v -> clicked.add(v.getId()));
        bar.setTitle(R.string.guide_title);
        bar.showBackButton();
        bar.showLeftButton();
        bar.showRightButton();
        bar.showTabs();
        bar.showMessageButton();
        bar.showCenterButtons();
        bar.showLeftItem();
        bar.showRightItem();
        bar.showSearchItem();
        bar.addHomeButton();
        // Every show and add call runs first, so each item below exists before it is clicked.
        bar.showDefaultItems();
        // The expected ids are listed in click order. The raw numbers are compared exactly as
        // written.
        Integer[] ids = {0x7f08001b, R.id.title_left_btn, R.id.title_right_btn, R.id.all_data, R.id.fav_data,
                R.id.message, R.id.tb_button_center_left, R.id.tb_button_center_right, R.id.left_container,
                0x7f080017, R.id.search_container, 0x7f08000d, R.id.catergory, R.id.menu_btn};
        for (int id : ids) {
            bar.findViewById(id).performClick();
        }
        // Each click must reach the listener once, with the clicked view's id, in the same order.
        assertEquals(Arrays.asList(ids), clicked);
        assertEquals("新手引导", bar.titleView.getText().toString());
    }

    @Test
    public void pagerAsksNextPageAndRetriesAfterFailure() {
        PagerListView list = new PagerListView(activity, null);
        activity.setContentView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            rows.add("shop " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        int[] asked = {0};
        list.setLoadMoreListener(v -> asked[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        // After the first layout of 40 rows, the end of the list is not yet visible, so no page
        // has been asked for.
        assertEquals(0, asked[0]);

        // Selecting the last row brings the end into view. That must ask for exactly one page and
        // move page to 2.
        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);
        assertEquals(2, list.page);

        // After showNoMore, scrolling away and back to the end must not ask again; only retry
        // does.
        list.showNoMore(); // the page failed
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        // Retry asks once more and switches the footer back to loading, with the no-more view
        // hidden.
        list.findViewById(R.id.retry).performClick();
        assertEquals(2, asked[0]);
        assertEquals(View.VISIBLE, list.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.nomore).getVisibility());
    }

    /** A link advert without a URI gets no click; the rotation stops when its screen closes. */
    @Test
    public void adLinkWithoutUriIsNotClickableAndRotationEndsWithScreen() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ADView ad = new ADView(screen.get(), null);
        screen.get().setContentView(ad);
        // The interval is 1000 ms with two entries. The first has a null uri; the second has a
        // link.
        ad.showAd(ZalleriaAD.getFromJSonObj(new JSONObject(
                "{\"interval\":1000,\"rec0\":[{\"name\":\"帮助\",\"uri\":null},{\"name\":\"指南\",\"uri\":\"http://127.0.0.1/help\"}]}")));
        TextView name = ad.findViewById(R.id.name);
        assertEquals("帮助", name.getText().toString());
        assertFalse(ad.hasOnClickListeners());
        // One second of looper time rotates to the second entry, which gets a click listener
        // because it has a uri.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("指南", name.getText().toString());
        assertTrue(ad.hasOnClickListeners());

        ViewGroup parent = (ViewGroup) ad.getParent();
        // While the view is detached, two seconds pass with no rotation. Once it is attached
        // again, one second brings back the first entry.
        parent.removeView(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("指南", name.getText().toString());
        parent.addView(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("帮助", name.getText().toString());

        // After the screen is destroyed, three seconds of looper time must leave the text
        // unchanged.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("帮助", name.getText().toString());
    }

    @Test
    public void statusFooterRetryReachesCaller() {
        int[] retried = {0};
        // The retry listener is given at construction, and the error view's retry button must call
        // it.
        StatusView status = new StatusView(activity, v -> retried[0]++);
        status.showError();
        assertEquals(View.VISIBLE, status.getRootView().findViewById(R.id.errtip).getVisibility());
        status.getRootView().findViewById(R.id.errretry).performClick();
        assertEquals(1, retried[0]);
        status.showContent();
        assertEquals(View.VISIBLE, status.getRootView().findViewById(R.id.maincon).getVisibility());
    }

    /** A row dragged from the right side of the list is reported with its source and target. */
    @Test
    public void dragReorderReportsMovedPositions() {
        DDListView list = new DDListView(activity, null);
        activity.setContentView(list);
        // Rows use the app's list item height, so the touch positions below land on known rows.
        int rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.commentListItemHeight);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = new FrameLayout(activity);
                TextView text = new TextView(activity);
                text.setText(getItem(position));
                row.addView(text);
                // Gives every row exactly rowHeight, so row n spans y from n*rowHeight to
                // (n+1)*rowHeight.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                return row;
            }
        });
        int[] moved = new int[2];
        list.setPositionListener((from, to) -> {
            moved[0] = from;
            moved[1] = to;
        });
        // Idling runs layout, so getWidth returns the real width and the rows are placed.
        shadowOf(Looper.getMainLooper()).idle();
        // Touches 5 pixels inside the right edge.
        float x = list.getWidth() - 5;
        // It goes down in the middle of row 0 and is released 10 pixels into row 3 (y = 3h + 10).
        // The listener is expected to report from 0 to 2.
        touch(list, MotionEvent.ACTION_DOWN, x, rowHeight / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, rowHeight * 3f + 10);
        touch(list, MotionEvent.ACTION_UP, x, rowHeight * 3f + 10);
        assertEquals(0, moved[0]);
        assertEquals(2, moved[1]);
        // Once dropped, the first row's view must be visible again.
        assertTrue(list.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    /**
     * Gives each event its own downTime of now and recycles it after dispatch, returning it to
     * MotionEvent's pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
