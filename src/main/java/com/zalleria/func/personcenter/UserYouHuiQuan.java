/*
 * Lists the user's coupons in pages of 20 and opens an event's detail screen on a tap. Pages are
 * requested through loadCoupons, whose task asks getRequestUrl for a job built from the current
 * pageOffset; onArrayResult appends each page to the shared coupons list behind the adapter and
 * decides whether more pages exist. Scrolling near the end loads the next page while hasMore is
 * true and no request is running. A footer shows loading or error states and is removed once no
 * more pages remain.
 */
package com.zalleria.func.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.func.event.EventDetail;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.StatusView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserYouHuiQuan 
 * 优惠券
 * 
 */
public class UserYouHuiQuan extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultListener {
	private ListView listView;
	private EventListAdapter adapter;
	private ArrayList<CouponDetail> coupons = new ArrayList<CouponDetail>();
	private StatusView footerView;
	private LinearLayout emptyLayout;
	/**
	 * Offset of the next page to request; it grows by 20 after each full page.
	 */
	private int pageOffset = 0;
	/**
	 * True only after a page of exactly 20 entries, which is what lets scrolling fetch another
	 * page.
	 */
	private boolean hasMore = false;
	/**
	 * Position of the last opened coupon, removed from the list when the detail screen returns
	 * result code 106.
	 */
	private int selectedPosition;
	private SimpleJsonTask listTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_your_ticket);
		// The footer takes this activity as its click listener, which handles the errretry button
		// in onClick.
		footerView = new StatusView(this, this);
		listView = ((ListView) findViewById(R.id.list));
		emptyLayout = ((LinearLayout) findViewById(R.id.list_empty));
		emptyLayout.setVisibility(View.GONE);
		// The footer is added only once; the item, scroll and long-click listeners are cleared
		// here and set again after the adapter is attached.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView.getRootView());
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			listView.setOnItemLongClickListener(null);
		}
		// The adapter works on the same list object that onArrayResult appends to, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new EventListAdapter(coupons);
		listView.setAdapter(adapter);
		loadCoupons();
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void loadCoupons() {
		// An earlier list request is cancelled before a new one, and the footer is reset to its
		// content state.
		SimpleJsonTask.cancelTask(listTask);
		footerView.showContent();
		listTask = new SimpleJsonTask(handler, this);
		// No job string is passed here; getRequestUrl is the method in this class that builds it
		// from pageOffset.
		listTask.execute(new String[0]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleJsonTask.cancelTask(this.listTask);
		coupons.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// last is the index just past the last visible row.
		int last = firstVisibleItem + visibleItemCount;
		if (coupons != null && coupons.size() > 0) {
			// A running request blocks another load, so fast scrolling does not request the same
			// page twice.
			if (!SimpleJsonTask.isRunning(this.listTask)) {
				// count is the coupon count divided by 3, rounded up: 20 coupons give 7, so a load
				// starts once last reaches 6 and hasMore is true.
				int count = coupons.size() % 3 == 0 ? (coupons.size() / 3)
						: (coupons.size() / 3 + 1);
				if (last >= count - 1 && this.hasMore) {
					loadCoupons();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The loading/error footer sits after the coupons; a click on it opens nothing.
		if (position >= this.coupons.size())
			return;
		// Saved so that onActivityResult knows which coupon to remove.
		this.selectedPosition = position;
		Intent intent = new Intent(UserYouHuiQuan.this, EventDetail.class);
		int eid = this.coupons.get(position).getEventId();
		int etid = this.coupons.get(position).getEventType();
		intent.putExtra("eventid", eid);
		intent.putExtra("eventtype", etid);
		// The detail screen is started for a result; the handler below checks the result code 106,
		// not the request code.
		startActivityForResult(intent, 106);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.errretry:
			loadCoupons();
			break;
		default:
			break;
		}
	}

	@Override
	public final String getRequestUrl() {
		// Builds a one-job array for the page starting at pageOffset, so it must run after
		// pageOffset is updated for the next page.
		JSONObject request = JsonRequests.buildIndexList(pageOffset);
		return JsonHelper.toJsonArray(new JSONObject[] { request });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 106:
			if (this.coupons != null) {
				// Removes the coupon opened last; this relies on the list not having changed since
				// the tap.
				this.coupons.remove(selectedPosition);
				this.adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onResult(Object msg) {
		// Any non-array result shows the footer's error state, whose retry button calls
		// loadCoupons again.
		footerView.showError();
	}

	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
			// Job 514 is a coupon page.
			case 514:
				if (JsonHelper.isSuccess(result)) {
					ArrayList<CouponDetail> list = CouponDetail
							.parseCouponList(result);
					// An empty page ends paging and removes the footer; the empty layout replaces
					// the list only when no coupons were loaded at all.
					if (list.size() == 0) {
						this.hasMore = false;
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerView.getRootView());
						}
						if (this.coupons.size() == 0) {
							this.listView.setVisibility(View.GONE);
							this.emptyLayout.setVisibility(View.VISIBLE);
						}

					} else {
						// Exactly 20 entries means another page may exist, so offset 0 becomes 20;
						// a page of 13 ends paging and removes the footer.
						if (list.size() == 20) {
							this.hasMore = true;
							this.pageOffset = this.pageOffset + 20;
						} else {
							this.hasMore = false;
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView.getRootView());
							}
						}
					}
					this.coupons.addAll(list);
					this.adapter.notifyDataSetChanged();
					// The page list can be cleared because addAll already copied its entries into
					// coupons.
					list.clear();
				} else {
					MessageHelper.showMessage(this,
							result.optString("returnreason"));
				}
				break;
			// Job 518 is a delete answer; a failure message is shown through the parent activity.
			case 518:
				if (JsonHelper.isSuccess(result)) {
					Toast.makeText(UserYouHuiQuan.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					MessageHelper.showMessage(this.getParent(),
							result.optString("returnreason"));
				}
				break;
			default:
				break;
			}
		}
	}
}
