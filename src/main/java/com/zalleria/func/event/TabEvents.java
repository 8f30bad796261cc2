/*
 * Paged, filtered list of merchant events. loadEvents sends one JsonArrayTask holding a merchant
 * search (built from the type, distance, sort and region filters and the page offset) plus a ping.
 * onArrayResult fills the type spinner from a 103 reply once and appends 301 results to events. A
 * full page of 10 sets hasMore and advances the offset, and onScroll requests the next page when
 * the last loaded row comes into view. A spinner filter change, or the static needsRefresh flag on
 * resume, clears the list through resetList before loading again.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Event;
import com.zalleria.entity.MerType;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.setting.CitySwitch;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.JsonHelper;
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

public class TabEvents extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, ResultListener {
	/**
	 * Static, so any other screen can set it. onResume clears it and reloads from the first page.
	 */
	public static boolean needsRefresh = false;
	private ListView eventList;
	ArrayList<Event> events;
	private ArrayList<MerType> merTypes;
	private EventListAdapter eventAdapter;
	private Spinner typeSpinner;
	private Spinner distanceSpinner;
	private Spinner sortSpinner;
	private ArrayAdapter<String> typeAdapter;
	private StatusView footerLoader;
	private View emptyView;
	private JsonArrayTask loadTask;
	/**
	 * Filter values sent in the search, all starting at 0. distanceId holds a value from
	 * GlobalBuffer.refreshIntervals, while sortId is the sort spinner position itself.
	 */
	private int typeId = 0;
	private int distanceId = 0;
	private int sortId = 0;
	private int regionId = 0;
	/**
	 * Offset of the next page. It grows by 10 after each full page and returns to 0 in resetList.
	 */
	private int pageOffset = 0;
	/**
	 * Index of the row removed when a launched screen returns result code 106.
	 */
	int selectedPosition;
	/**
	 * True only after a page of exactly 10 items. onScroll loads more only while it holds.
	 */
	private boolean hasMore = false;

	final void loadEvents() {
		// Any earlier request is cancelled first, so a filter change does not leave an older
		// search running alongside the new one.
		SimpleJsonTask.cancelTask(loadTask);
		// Returns the footer to its normal view; onResult switches it to the error view.
		footerLoader.showContent();
		loadTask = new JsonArrayTask(handler, this);
		JSONObject searchRequest = JsonRequests.buildMerchantSearch(typeId,
				distanceId, sortId, regionId, pageOffset);
		JSONObject pingRequest = JsonRequests.buildPing();
		loadTask.execute(JsonHelper.toJsonArray(searchRequest, pingRequest).toString());
	}

	/**
	 * 重置List
	 */
	private void resetList() {
		// Offset and hasMore must reset along with the items, or the next load would continue from
		// the old page. The footer is re-added if a short page removed it.
		events.clear();
		eventAdapter.notifyDataSetChanged();
		pageOffset = 0;
		hasMore = false;
		emptyView.setVisibility(View.GONE);
		eventList.setVisibility(View.VISIBLE);
		if (eventList.getFooterViewsCount() <= 0) {
			eventList.addFooterView(footerLoader.getRootView());
		}
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object obj) {
		footerLoader.showError();
	}

	@Override
	public final void onArrayResult(JSONArray result) throws JSONException {
		for (int i = 0; i < result.length(); i++) {
			JSONObject obj = result.getJSONObject(i);
			int id = obj.optInt("id");
			switch (id) {
			case 103:
				// The type list is parsed only once per activity, and later 103 replies are
				// ignored.
				if (merTypes == null) {
					merTypes = MerType.getMerTypes(TabEvents.this, obj);
					typeAdapter.clear();
					for (String typeName : MerType.getTypeNames(merTypes)) {
						typeAdapter.add(typeName);
					}
					typeAdapter.notifyDataSetChanged();
				}
				break;
			case 301:
				ArrayList<Event> eventItems = Event.getEvents(TabEvents.this,
						obj);
				// An empty page ends paging and shows the empty view if nothing was loaded.
				// Exactly 10 means more may exist, so offset 20 becomes 30. Any other count is the
				// last page and removes the footer.
				if (eventItems.size() == 0) {
					hasMore = false;
					if (eventList.getFooterViewsCount() > 0) {
						eventList.removeFooterView(footerLoader.getRootView());
					}
					if (events.size() == 0) {
						eventList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (eventItems.size() == 10) {
					hasMore = true;
					pageOffset += 10;
				} else {
					hasMore = false;
					if (eventList.getFooterViewsCount() > 0) {
						eventList.removeFooterView(footerLoader.getRootView());
					}
				}
				events.addAll(eventItems);
				eventAdapter.notifyDataSetChanged();
				// addAll already copied the items into events, so clearing eventItems leaves the
				// shown list intact.
				eventItems.clear();
				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// resultCode, not requestCode, is matched here.
		case 106:
			if (events != null) {
				events.remove(selectedPosition);
				eventAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_eventlist);
		typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
		typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeAdapter.add(getString(R.string.event_all_type));
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(this);
		distanceSpinner = (Spinner) findViewById(R.id.distanceSpinner);
		ArrayAdapter<CharSequence> distanceAdapter = ArrayAdapter
				.createFromResource(this, R.array.event_distance,
						R.layout.spinner_item);
		distanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner.setOnItemSelectedListener(this);
		sortSpinner = (Spinner) findViewById(R.id.sortSpinner);
		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter
				.createFromResource(this, R.array.event_sort,
						R.layout.spinner_item);
		sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(this);
		events = new ArrayList<Event>();
		eventList = (ListView) findViewById(R.id.list);
		eventAdapter = new EventListAdapter(events, this);
		footerLoader = new StatusView(TabEvents.this, new TabEventsRefreshListener(this));
		emptyView = findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		((TextView) emptyView).setText(R.string.nearbydata_null);
		// The footer is added before setAdapter, since older ListView versions reject footers
		// added after an adapter is set.
		if (eventList.getFooterViewsCount() <= 0) {
			eventList.addFooterView(footerLoader.getRootView());
		}
		eventList.setAdapter(eventAdapter);
		eventList.setOnScrollListener(this);
		eventList.setOnItemClickListener(new TabEventsItemClickListener(this));
		loadEvents();
	}

	@Override
	public void onDestroy() {
		// The request is cancelled before the fields are nulled. onScroll checks events for null
		// before using it.
		JsonArrayTask.cancelTask(loadTask);
		events.clear();
		events = null;
		eventAdapter = null;
		eventList = null;
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.typeSpinner:
			if (merTypes != null) {
				// Selections are ignored until the 103 reply fills merTypes, and a reload happens
				// only when the type id actually changes.
				if (typeId != merTypes.get(position).getTypeId()) {
					resetList();
					typeId = merTypes.get(position).getTypeId();
					loadEvents();
				}
			}
			break;
		case R.id.distanceSpinner:
			// The position maps through GlobalBuffer.refreshIntervals to the value sent as
			// distanceId.
			if (distanceId != GlobalBuffer.refreshIntervals[position]) {
				resetList();
				distanceId = GlobalBuffer.refreshIntervals[position];
				loadEvents();
			}
			break;
		case R.id.sortSpinner:
			// The spinner reports an initial selection at position 0. Since sortId starts at 0,
			// that selection causes no reload.
			if (sortId != position) {
				resetList();
				sortId = position;
				loadEvents();
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			resetList();
			loadEvents();
			break;
		case R.id.menu_city:
			startActivity(new Intent(this, CitySwitch.class));
			break;
		case R.id.menu_user:
			if (User.isLogin()) {
				startActivity(new Intent(this, MainPersonCenter.class));
			} else {
				MessageHelper.startActivityByAction(this, "zalleria_login");
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		inflater.inflate(R.menu.event_list, menu);
		// Icons are assigned by index, so they depend on the item order in the event_list menu.
		menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.refresh));
		menu.getItem(1).setIcon(
				getResources().getDrawable(R.drawable.change_city));
		menu.getItem(2).setIcon(
				getResources().getDrawable(R.drawable.create_event));
		// The menu is rebuilt on every prepare, so the third item's title follows the current
		// login state.
		if (User.isLogin()) {
			menu.getItem(2).setTitle("个人中心");
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			needsRefresh = false;
			resetList();
			loadEvents();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing is requested while the list is empty or a load is running, because scroll
		// callbacks fire repeatedly. With 10 events, rows 4 to 9 visible give 4 + 6 = 10, which is
		// at least 10, so the next page loads if hasMore is set.
		if (events != null && events.size() > 0 && !JsonArrayTask.isRunning(loadTask)) {
			if (firstVisibleItem + visibleItemCount >= events.size()) {
				if (hasMore) {
					loadEvents();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (eventList == view) {
			// busy is true only during a fling and is passed to setLazyLoad on the row thumbnails.
			boolean busy = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
			int count = view.getChildCount();
			try {
				for (int i = 0; i < count; i++) {
					AsyncImageView v = (AsyncImageView) view
							.findViewById(R.id.thumb);
					if (v != null)
						v.setLazyLoad(busy);
				}
			} catch (Exception e) {

			}
		}
	}

}
