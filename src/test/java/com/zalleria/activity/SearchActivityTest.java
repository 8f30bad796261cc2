/*
 * Drives the search screen under Robolectric: a search is run by building the screen from an
 * intent that carries a search type, typing a keyword, pressing the search button and waiting
 * until the progress view is hidden. checkAndOpen then checks every result row against the keyword
 * and returns the intent the first row starts, with its request code. The other tests load the
 * adapter by hand, or point the service URL at a dead port, to check row grouping, refusal of an
 * empty keyword and the failure path.
 */
package com.zalleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.entity.Search_Card;
import com.zalleria.entity.Search_Event;
import com.zalleria.entity.Search_Mer;
import com.zalleria.func.event.EventDetail;
import com.zalleria.func.merchant.MerchantDetail;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Global search (402) of merchants, events and cards, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {
    /**
     * Builds a fresh screen on each call, so each search in a test starts from an empty adapter.
     * The type goes in the searchtype extra of the launch intent, so it is present before setup
     * runs the lifecycle.
     */
    private SearchActivity search(int type, String keyword) throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent("zalleria_all_search").putExtra("searchtype", type)).setup().get();
        screen.keywordEdit.setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        View progress = screen.findViewById(R.id.search_progress);
        // The hidden progress view marks the end of the search, and callers read the adapter only
        // after this returns.
        await(() -> progress.getVisibility() == View.GONE);
        return screen;
    }

    /** Every row found holds the keyword; tapping the first opens its detail screen. */
    private ShadowActivity.IntentForResult checkAndOpen(SearchActivity screen, String keyword) {
        // More than one row is required because position 0 is never checked: both the loop and the
        // click start at position 1.
        int rows = screen.resultAdapter.getCount();
        assertTrue(rows > 1);
        for (int i = 1; i < rows; i++) {
            Object row = screen.resultAdapter.getItem(i);
            // The text checked depends on the row class: the merchant name alone for a merchant,
            // event name then merchant name for an event, and merchant name then card name for any
            // other row.
            String text = row instanceof Search_Mer ? ((Search_Mer) row).getMername()
                    : row instanceof Search_Event ? ((Search_Event) row).getEname() + ((Search_Event) row).getMername()
                    : ((Search_Card) row).getMername() + ((Search_Card) row).getCardname();
            assertTrue(text, text.contains(keyword));
        }
        ListView list = screen.findViewById(R.id.search_list);
        // Clicking position 1 with id 1 goes through the list's item click listener as a tap
        // would, and the started intent is read together with its request code.
        list.performItemClick(null, 1, 1);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void searchOfEachTypeFindsOnlyMatchesAndOpensDetail() throws Exception {
        SearchActivity screen = search(1, "咖啡");
        Intent open = checkAndOpen(screen, "咖啡").intent;
        // Resolving through the package manager finds the target screen whether the intent names a
        // class or only an action.
        assertEquals(MerchantDetail.class.getName(), open.resolveActivity(screen.getPackageManager()).getClassName());
        assertEquals(1001, open.getIntExtra("merno", 0));

        screen = search(2, "小笼");
        ShadowActivity.IntentForResult event = checkAndOpen(screen, "小笼");
        assertEquals(EventDetail.class.getName(), event.intent.resolveActivity(screen.getPackageManager()).getClassName());
        assertEquals(3003, event.intent.getIntExtra("eventid", 0));
        // The event detail is started for a result with request code 106. Delivering that code
        // back with null data must remove exactly one row, so the count drops from rows to rows -
        // 1.
        assertEquals(106, event.requestCode);
        int rows = screen.resultAdapter.getCount();
        shadowOf(screen).receiveResult(event.intent, 106, null);
        assertEquals(rows - 1, screen.resultAdapter.getCount());

        // Type 3 searches cards, yet its first row opens the same merchant detail with merno 1001
        // as the merchant search.
        screen = search(3, "咖啡");
        open = checkAndOpen(screen, "咖啡").intent;
        assertEquals(MerchantDetail.class.getName(), open.resolveActivity(screen.getPackageManager()).getClassName());
        assertEquals(1001, open.getIntExtra("merno", 0));
    }

    /** A type lists its own rows alone; type 0 lists the merchants, then the events, under their headers. */
    @Test
    public void typeListsItsOwnRowsAndTypeZeroAll() throws Exception {
        // The adapter lists are filled by hand, so no server reply is involved. Under type 2 the
        // list counts 2, although the adapter holds one merchant, one event and no cards.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent("zalleria_all_search").putExtra("searchtype", 2)).setup().get();
        screen.resultAdapter.setMerchants(new ArrayList<>(Arrays.asList(new Search_Mer("星语咖啡"))));
        screen.resultAdapter.setEvents(new ArrayList<>(Arrays.asList(new Search_Event("拿铁第二杯半价"))));
        screen.resultAdapter.setCards(new ArrayList<>());
        screen.resultAdapter.notifyDataSetChanged();
        ListView list = screen.findViewById(R.id.search_list);
        assertEquals(2, list.getCount());

        // After switching to mode 0, the main looper is idled for 100 ms so the list lays out
        // again before its texts are read.
        screen.resultAdapter.setMode(0);
        screen.resultAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The (?s) flag lets .* cross line breaks, so the pattern fixes only the order: merchant
        // header, then the merchant name directly after it, then the event header, and later the
        // event name.
        assertTrue(texts(list), texts(list).matches("(?s)相关商家\n星语咖啡\n.*相关优惠活动\n.*拿铁第二杯半价\n.*"));
    }

    /** An empty keyword sends nothing; a search the server cannot answer says so. */
    @Test
    public void emptyKeywordIsRefusedAndFailureShown() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent("zalleria_all_search").putExtra("searchtype", 1)).setup().get();
        // With an empty keyword the click sets an error on the edit text and leaves the progress
        // view hidden and the adapter empty.
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals(screen.getString(R.string.zalleria_enter_city), screen.keywordEdit.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.search_progress).getVisibility());
        assertEquals(0, screen.resultAdapter.getCount());

        // Port 1 on loopback normally has no listener, so the request fails when it connects.
        GlobalBuffer.serviceUrl = "http://127.0.0.1:1/service";
        screen.keywordEdit.setText("咖啡");
        screen.findViewById(R.id.btn_search).performClick();
        // The failure shows only as a toast, so the test polls the latest toast text and then
        // checks that the progress view was hidden on this path too.
        await(() -> screen.getString(R.string.search_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.search_progress).getVisibility());
    }
}
