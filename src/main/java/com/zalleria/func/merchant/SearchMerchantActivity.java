/*
 * Searches merchants by a typed keyword and shows the matches as cards. The search button stores
 * the keyword and starts a SimpleJsonTask, which takes a single request with id 206 from
 * getRequestUrl, then shows the loading view. onArrayResult replaces the list with the reply and
 * hides the loading view. When a child activity for request code 198601 returns 1 (ApplyCard),
 * onActivityResult marks the merchant at selectedIndex as added and records the returned card id.
 */
package com.zalleria.func.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Merchant;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.adapter.MerchantCardAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMerchantActivity extends BaseActivity implements View.OnClickListener,
		ResultListener {

	EditText keywordInput;

	private View loadingView;

	private ListView listView;

	private MerchantCardAdapter merchantAdapter;

	private SimpleJsonTask loadTask;

	ArrayList<Merchant> merchants = new ArrayList<Merchant>();

	private TextView emptyView;

	private String keyword;

	/**
	 * selectedIndex is package-visible and is only read in this class.
	 */
	int selectedIndex = 0;
	int cardId = 0;

	@Override
	public final String getRequestUrl() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("id", 206);
		// keyword is the value captured in onClick, so it is set before the task builds this
		// request.
		request.put("keyword", keyword);
		return JsonHelper.toJsonArray(new JSONObject[] { request });
	}

	@Override
	public final void onResult(Object param) {
		// A failed search takes the loading view down, as the global search does.
		loadingView.setVisibility(View.GONE);
		MessageHelper.showMessage(this, R.string.search_failed);
	}

	@Override
	public final void onArrayResult(JSONArray replies) throws JSONException {

		JSONObject reply;

		for (int i = 0; i < replies.length(); i++) {
			reply = replies.getJSONObject(i);

			switch (reply.optInt("id")) {

			case 206:
				if (JsonHelper.isSuccess(reply)) {

					// Each successful reply replaces the whole list; search results are not paged.
					merchants.clear();

					merchants.addAll(Merchant.getSearchList(this,
							reply));

					// Two or fewer entries (the two section headers alone) count as no results:
					// the empty view is shown. The adapter is notified either way.
					if (merchants.size() <= 2) {
						emptyView.setVisibility(View.VISIBLE);
					}
					merchantAdapter.notifyDataSetChanged();

				}
				break;

			}

		}

		// The loading view is hidden after every reply batch, whatever ids it held.
		loadingView.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 198601:
			if (resultCode == 1) {

				// This guard uses the same more-than-two rule as a real result list. cardId falls
				// back to 0 when "cardid" is absent.
				if (merchants != null && merchants.size() > 2) {
					merchants.get(selectedIndex).setAdded(true);
					merchantAdapter.notifyDataSetChanged();
					if (data != null) {
						cardId = data.getIntExtra("cardid", 0);
					}
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			emptyView.setVisibility(View.GONE);
			keyword = keywordInput.getEditableText().toString();
			// An empty keyword only sets an error on the field; no request is sent.
			if (TextUtils.isEmpty(keyword)) {
				keywordInput.setError("关键字不能为空");
			} else {
				// Any earlier search is cancelled, so only the latest search's reply fills the
				// list.
				SimpleJsonTask.cancelTask(loadTask);

				loadTask = new SimpleJsonTask(handler, this);
				loadTask.execute(new String[] {});

				loadingView.setVisibility(View.VISIBLE);

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentWithTitleBar(R.layout.search_merchant_layout);
		getTitleBar().setTitle(R.string.titlebar_searchmer);

		loadingView = findViewById(R.id.loading_layout);
		loadingView.setVisibility(View.GONE);
		loadingView.findViewById(R.id.btn_refresh).setOnClickListener(this);

		findViewById(R.id.btn_search).setOnClickListener(this);
		keywordInput = (EditText) findViewById(R.id.edit_keyword);
		keywordInput.setHint(R.string.search_merchant_input);

		listView = (ListView) findViewById(R.id.merchant_list);

		emptyView = (TextView) findViewById(R.id.layout_empty);
		emptyView.setVisibility(View.GONE);
		emptyView.setText(R.string.null_promotion);
		emptyView.setTextColor(getResources().getColor(R.color.titlebar_darkcolor));
		emptyView.setOnClickListener(new EmptyResultClickListener(this));

		merchantAdapter = new MerchantCardAdapter(this, merchants);
		listView.setAdapter(merchantAdapter);

		listView.setOnItemClickListener(new SearchResultClickListener(this));

	}

	// =============================================

	@Override
	public void onDestroy() {
		super.onDestroy();
		SimpleJsonTask.cancelTask(loadTask);
		// merchants is set to null after clearing; onActivityResult checks for null before using
		// it.
		if (merchants != null) {
			merchants.clear();
			merchants = null;
		}
	}

}
