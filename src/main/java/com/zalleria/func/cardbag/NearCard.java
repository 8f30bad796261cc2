/*
 * Shows, in a grid, the user's locally stored cards whose ids the server returns for request 213.
 * onCreate binds the views and, when online, calls fetchNearCards. That starts a SimpleJsonTask
 * whose payload comes from getRequestUrl. The reply reaches onArrayResult, which collects the
 * "usercardid" values into cardIds and calls refreshList. refreshList matches those ids against
 * the cards in LocalDatabase to build filteredCards, which NearCardAdapter and
 * NearCardItemClickListener read directly. Refresh from the menu and onRestart repeat the fetch,
 * and a location update starts one CityLocationTask.
 */
package com.zalleria.func.cardbag;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.entity.GpsInfo;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.task.CityLocationTask;
import com.zalleria.task.ResultListener;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边卡包
 */
public class NearCard extends BaseActivity implements View.OnClickListener, ResultListener,
        com.zalleria.net.ResultListener {
    private GridView gridView;
    private RelativeLayout emptyLayout;
    private LinearLayout loadingLayout;
    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView titleView;
    private TextView hintView;
    /**
     * Every card in the local store, reloaded on each refreshList call.
     */
    ArrayList<Card> cards;
    /**
     * Ids from the latest successful reply, in reply order; null until the first such reply
     * arrives.
     */
    ArrayList<Integer> cardIds;
    LayoutInflater inflater;
    NearCardAdapter adapter;
    /**
     * Read directly by NearCardAdapter and NearCardItemClickListener, so a grid position is an
     * index into this list.
     */
    ArrayList<Card> filteredCards = null;
    private SimpleJsonTask cardTask;
    private LocalDatabase cardStore;
    /**
     * Set on the first accepted location update, so at most one CityLocationTask starts per
     * activity instance.
     */
    private boolean locationRequested = false;

    /**
     * Keeps the stored cards whose id appears in cardIds, in the order of cardIds. Example:
     * cardIds [7, 3] with stored cards 3, 5 and 7 give filteredCards [card 7, card 3]. An id with
     * no stored card is dropped, and a repeated id adds the same card twice.
     */
    private void refreshList() {
        cards = cardStore.getCards(null);
        // When there are no stored cards or no ids yet, filteredCards keeps its earlier value, so
        // the earlier list may still be shown.
        if (cards != null && cards.size() > 0 && cardIds != null) {
            filteredCards = new ArrayList<Card>();
            for (Integer cardId : cardIds) {
                for (Card card : cards) {
                    if (cardId.intValue() == card.getId()) {
                        filteredCards.add(card);
                        break;
                    }
                }
            }
        }
        if (filteredCards != null && filteredCards.size() > 0) {
            // A new adapter each time makes the grid rebuild from the current filteredCards.
            adapter = new NearCardAdapter(this, this);
            gridView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // Only the empty branch hides the loading view here; after a successful match,
            // onArrayResult hides it.
            emptyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier request is cancelled before the new one starts, so repeated refreshes keep a
     * single task in flight.
     */
    private void fetchNearCards() {
        loadingLayout.setVisibility(View.VISIBLE);
        SimpleJsonTask.cancelTask(cardTask);
        cardTask = new SimpleJsonTask(handler, this);
        cardTask.execute();
    }

    /**
     * Builds a one-element JSON array holding a request object with id 213, index 0 and count 0.
     * The same id is matched again in onArrayResult.
     */
    @Override
    public final String getRequestUrl() throws JSONException {
        JSONObject searchObject = new JSONObject();
        searchObject.put("id", 213);
        searchObject.put("index", 0);
        searchObject.put("count", 0);

        return JsonHelper.toJsonArray(new JSONObject[]{searchObject});
    }

    /**
     * Also sets cardStore and inflater, which refreshList and NearCardAdapter need. onCreate
     * therefore calls this before any fetch can start.
     */
    @Override
    public final void setContentWithTitleBar(int layoutId) {
        setContentView(layoutId);
        cardStore = LocalDatabase.getInstance();
        inflater = LayoutInflater.from(this);
    }

    @Override
    public final void onLocationUpdate(int locationId, final Location location) {
        // Only updates with id 2 and a non-null location count, and only the first of them.
        if (locationId == 2 && !locationRequested && location != null) {
            locationRequested = true;
            new CityLocationTask(this, this, "1").locate(new GpsInfo(location));
        }
    }

    /**
     * Shows the empty view and hides loading. This is the fallback for a failed reply and for the
     * error path in onFailure.
     */
    @Override
    public final void onResult(Object result) {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reply entries whose id is not 213 are skipped. A successful 213 entry with an empty "rec"
     * shows the empty view. An element without "usercardid" makes getInt throw, and the
     * JSONException leaves this method.
     */
    @Override
    public final void onArrayResult(JSONArray dataArray) throws JSONException {
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject jo = dataArray.getJSONObject(i);

            switch (jo.optInt("id")) {
                case 213:
                    if (JsonHelper.isSuccess(jo)) {
                        JSONArray ja = jo.getJSONArray("rec");
                        emptyLayout.setVisibility(View.GONE);
                        if (ja != null && ja.length() > 0) {

                            // A fresh list replaces the earlier ids, so repeated refreshes do not
                            // pile up ids.
                            cardIds = new ArrayList<Integer>();
                            for (int j = 0; j < ja.length(); j++) {
                                JSONObject jCard = ja.getJSONObject(j);
                                cardIds.add(jCard.getInt("usercardid"));
                            }
                            refreshList();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        // A reply that JsonHelper does not judge a success ends in the empty view.
                        onResult(null);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onFailure(TaskResult taskResult) {
        // Only task id 4096 is handled. Its task object, if present, becomes the hint text;
        // otherwise the default waiting text is shown. A task object that is not a String throws a
        // ClassCastException, which is caught and leads to the empty view.
        switch (taskResult.getTaskid()) {
            case 4096:
                try {
                    if (taskResult.getTaskobj() != null) {
                        hintView.setText((String) taskResult.getTaskobj());
                    } else {
                        hintView.setText("正在获取中，请稍后...");
                    }
                } catch (Exception e) {
                    onResult(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before every findViewById call, because it sets the content view those lookups
        // search.
        setContentWithTitleBar(R.layout.near_card);
        backButton = (ImageButton) findViewById(R.id.back_button);
        rightButton = (ImageButton) findViewById(R.id.right_button);
        titleView = (TextView) findViewById(R.id.ui_title);
        hintView = (TextView) findViewById(R.id.hint_text);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        gridView = (GridView) findViewById(R.id.grid_view);
        // The right button is hidden but still gets the click listener; onClick only acts on the
        // back button.
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText("我的卡包");
        hintView.setText("正在获取中，请稍后...");
        // The fetch starts only when DisplayUtil reports the device online. onRestart makes the
        // same check, passing false instead of true.
        if (DisplayUtil.isOnlineAndNoAlertCurNetwork(this, true)) {
            fetchNearCards();
        }
        gridView.setOnItemClickListener(new NearCardItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The code assumes the menu has at least two items: item 0 gets the refresh icon and item
        // 1 is hidden.
        getMenuInflater().inflate(R.menu.cardbag_options_menu, menu);
        menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.refresh_button_selector));
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                if (!DisplayUtil.isOnlineAndNoAlertCurNetwork(this, true)) {
                    break;
                }
                fetchNearCards();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches again each time the activity comes back, so the grid follows the server's latest
     * list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (DisplayUtil.isOnlineAndNoAlertCurNetwork(this, false)) {
            fetchNearCards();
        }
    }
}
