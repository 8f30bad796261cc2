/*
 * Shows a paged list of events fetched as JSON, appending each page to one shared list that the
 * adapter, the scroll handler and the item-click listener all read. loadEvents sends a single
 * request built from the paging fields. onArrayResult reads the reply entry with id 301, appends
 * its events and uses the page size to decide whether more remain. onScroll calls loadEvents again
 * once the last loaded row is in view, no request is running and hasMore is set. The static
 * shouldRefresh flag makes onResume clear the list and reload from offset zero.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Event;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.setting.CitySwitch;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.adapter.EventListAdapter;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.StatusView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFavEvents extends BaseActivity implements
		AbsListView.OnScrollListener, ResultListener {

	@Override
	public String getRequestUrl() {
		// null implement
		return null;
	}

	/**
	 * Rows shown by the adapter. The same list object is handed to EventListAdapter, so it is
	 * changed in place and never replaced, and item clicks index into it by position.
	 */
	ArrayList<Event> events;
	private JsonArrayTask requestTask;
	private EventListAdapter adapter;
	private ListView eventList;
	/**
	 * Position of the last tapped row, set by TabFavEventsItemClickListener and removed when
	 * the detail returns result code 106.
	 */
	int selectedPosition;
	private StatusView loadMoreFooter;

	/**
	 * Static, so any code can set it without a reference to this screen; onResume reads it and
	 * resets it.
	 */
	public static boolean shouldRefresh = false;

	private int eventType = 0;
	private int pageStart = 0;
	private int pageSize = 0;
	private int pageNumber = 1;
	/**
	 * Offset of the next page, advanced by MAX_ITEMS after each full page: 0, then 10, then 20.
	 */
	private int pageOffset = 0;
	/**
	 * True only after the last reply held exactly MAX_ITEMS events; onScroll loads nothing more
	 * while it is false.
	 */
	private boolean hasMore = false;
	private final static int MAX_ITEMS = 10;
	private View emptyView;

	@Override
	public void onResult(Object result) {
		// Any result arriving here puts the footer in its error state; tapping the footer then
		// calls loadEvents through TabFavEventsRefreshListener to retry.
		loadMoreFooter.showError();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		events = new ArrayList<Event>();

		eventList = (ListView) findViewById(R.id.list_main);
		adapter = new EventListAdapter(events, TabFavEvents.this);

		loadMoreFooter = new StatusView(TabFavEvents.this,
				new TabFavEventsRefreshListener(TabFavEvents.this));

		emptyView = findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);

		// The footer is added before setAdapter; the count check keeps it from being added twice.
		if (eventList.getFooterViewsCount() <= 0) {
			eventList.addFooterView(loadMoreFooter.getRootView());
		}
		eventList.setAdapter(adapter);
		eventList.setOnScrollListener(this);

		eventList
				.setOnItemClickListener(new TabFavEventsItemClickListener(this));

		loadEvents();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 106:
			if (events != null) {
				// Removes the row whose detail returned result 106, using the stored
				// selectedPosition, and does not reload from the server.
				events.remove(selectedPosition);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		JsonArrayTask.cancelTask(requestTask);
		events.clear();
		events = null;
		adapter = null;
		eventList = null;
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldRefresh) {
			shouldRefresh = false;
			resetList();
			loadEvents();
		}
	}

	private void resetList() {
		// Resets to the first page: clears the rows, the offset and hasMore, hides the empty
		// view and re-adds the footer that an empty or short page removed.
		events.clear();
		adapter.notifyDataSetChanged();
		pageOffset = 0;
		hasMore = false;
		emptyView.setVisibility(View.GONE);
		eventList.setVisibility(View.VISIBLE);
		if (eventList.getFooterViewsCount() <= 0) {
			eventList.addFooterView(loadMoreFooter.getRootView());
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		inflater.inflate(R.menu.options_menu, menu);
		// Icons are set by position, so this depends on the item order in options_menu.
		menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.update));
		menu.getItem(1).setIcon(
				getResources().getDrawable(R.drawable.menu_city));
		menu.getItem(2).setIcon(
				getResources().getDrawable(R.drawable.personcenter));
		if (User.isLogin()) {
			menu.getItem(2).setTitle("个人中心");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			// The menu_about item reloads from the first page.
			resetList();
			loadEvents();
			break;
		case R.id.switch_city:
			Intent mapIntent = new Intent(TabFavEvents.this, CitySwitch.class);
			startActivity(mapIntent);
			break;
		case R.id.menu_login:
			if (User.isLogin()) {
				startActivity(new Intent(TabFavEvents.this, MainPersonCenter.class));
			} else {
				MessageHelper.startAction(TabFavEvents.this, "zalleria_login");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	final void loadEvents() {
		// Cancels any earlier request so that only one request is in flight.
		SimpleJsonTask.cancelTask(requestTask);
		loadMoreFooter.showContent();

		requestTask = new JsonArrayTask(handler, this);

		// Only pageOffset changes between pages; the other paging fields keep their initial
		// values.
		JSONObject json = JsonRequests.buildMerchantSearch(eventType,
				pageStart, pageSize, pageNumber, pageOffset);
		requestTask.execute(JsonHelper.toJsonArray(new JSONObject[] { json }));
	}

	@Override
	public void onArrayResult(JSONArray list) throws JSONException {

		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.getJSONObject(i);
			// Only entries with id 301 are handled; all other entries are ignored.
			switch (json.optInt("id")) {
			case 301:
				ArrayList<Event> pageEvents = Event.getEvents(TabFavEvents.this,
						json);
				// Three outcomes by page size. An empty page ends paging and shows the empty view
				// if nothing was loaded. Exactly MAX_ITEMS keeps paging. Fewer ends paging.
				// Example: replies of 10, 10 and 4 events move the offset to 10, then 20, then
				// stop with 24 rows.
				if (pageEvents.size() == 0) {
					hasMore = false;
					if (eventList.getFooterViewsCount() > 0) {
						eventList.removeFooterView(loadMoreFooter.getRootView());
					}
					if (events.size() == 0) {
						eventList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (pageEvents.size() == MAX_ITEMS) {
					// a full page means more items may follow
					hasMore = true;
					pageOffset = pageOffset + MAX_ITEMS;

				} else {
					hasMore = false;
					if (eventList.getFooterViewsCount() > 0) {
						eventList.removeFooterView(loadMoreFooter.getRootView());
					}
				}
				events.addAll(pageEvents);
				adapter.notifyDataSetChanged();

				// Clearing pageEvents is safe here because addAll has already copied its elements
				// into events.
				pageEvents.clear();
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (eventList == view) {
			try {
				// During a fling, visible logos switch to lazy loading; any other scroll state
				// turns it off. An exception from any row is swallowed and ends the loop.
				boolean lazyload = (scrollState == SCROLL_STATE_FLING);
				for (int i = 0, count = view.getChildCount(); i < count; i++) {
					AsyncImageView image = (AsyncImageView) view.getChildAt(i)
							.findViewById(R.id.logo);
					if (image != null) {
						image.setLazyLoad(lazyload);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (events == null || events.size() == 0) {
			return;
		}
		if (!JsonArrayTask.isRunning(requestTask)) {
			// Example: with 10 rows loaded, firstVisibleItem 3 and visibleItemCount 7 give 3 + 7 =
			// 10 ≥ 10, which loads the next page.
			if (firstVisibleItem + visibleItemCount >= events.size() && hasMore) {
				loadEvents();
			}
		}
	}
}
