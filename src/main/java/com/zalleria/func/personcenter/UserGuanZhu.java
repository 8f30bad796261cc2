/*
 * Lists the merchants the user follows and opens a merchant's detail screen when a row is tapped.
 * A SimpleJsonTask fetches the list. A reply with id 109 replaces followedMerchants and feeds the
 * adapter. A StatusView footer shows the load state, and onResult switches it to an error view
 * whose errretry click restarts the load through reloadList.
 */
package com.zalleria.func.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.func.merchant.MerchantDetail;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.StatusView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关注的商家
 */
public class UserGuanZhu extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResultListener {
	private ListView listView;
	private StatusView footerLoader;
	private LinearLayout emptyView;
	private AttentionAdapter adapter;
	private SimpleJsonTask loadTask;
	/**
	 * Backs both the adapter and click handling; a 109 reply swaps in a new list, which is then
	 * passed to the adapter through setAttentions.
	 */
	private ArrayList<MyAttention> followedMerchants = new ArrayList<MyAttention>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Id of the back button; it must match the id looked up in onCreate.
		case R.id.btn_back: // back button
			finish();
			break;
		case R.id.errretry:
			reloadList();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_merchants);

		// The footer gets this activity as its click listener, which is how the retry view reaches
		// onClick.
		footerLoader = new StatusView(this, this);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		// The footer is added once, before setAdapter, which older ListView versions require for
		// footers.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerLoader.getRootView());
			listView.setOnItemClickListener(null);
		}
		adapter = new AttentionAdapter(UserGuanZhu.this,
				followedMerchants);
		listView.setAdapter(adapter);

		reloadList();

		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleJsonTask.cancelTask(loadTask);
		followedMerchants.clear();
	}

			@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at the first row; the footer sits after the data, so a click on it
		// (loading, empty or retry) passes the list size and opens nothing.
		if (position >= followedMerchants.size())
			return;
		Intent intent = new Intent(UserGuanZhu.this,
				MerchantDetail.class);
		String mername = followedMerchants.get(position).getName();

		intent.putExtra("merno", followedMerchants.get(position).getMerno());
		intent.putExtra("mername", mername);
		startActivity(intent);
	}

	/**
	 * Cancels any earlier load and resets the footer with showContent before starting a fresh
	 * request.
	 */
	private void reloadList() {
		SimpleJsonTask.cancelTask(loadTask);
		footerLoader.showContent();
		loadTask = new SimpleJsonTask(handler, this);
		loadTask.execute();
	}

	@Override
	public final String getRequestUrl() {
		// Merchant request wrapped as a JSON array string, used as the task's payload; the reply
		// comes back as id 109.
		JSONObject jsonObject = JsonRequests
				.buildMerchantDefault();
		return JsonHelper.toJsonArray(jsonObject);
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			switch (jsonObject.optInt("id")) {
			case 109: // followed merchants
				// The parsed list replaces the field, so the adapter is given the new list below
				// to keep its rows and onItemClick in step.
				followedMerchants = MyAttention.parseList(jsonObject);
				// With no followed merchants the whole list, footer included, is hidden and the
				// empty view is shown instead.
				if (followedMerchants.size() == 0) {							//如果没关注
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					adapter.setAttentions(followedMerchants);
					adapter.notifyDataSetChanged();
					// The footer is removed once rows are shown.
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerLoader.getRootView());
					}
				}
				break;
			}
		}
	}

	@Override
	public final void onResult(Object result) {
		// Any failure reported here switches the footer to its error view, which carries the retry
		// control.
		footerLoader.showError();
	}

}
