/*
 * Hosts two tabs, the event list and favourite events, under a title bar whose tab buttons switch
 * between them, and fills an ad slot from a server request sent on create. onCreate builds the
 * title bar and adds the tabs launched by action intents. It then runs a JsonArrayTask whose array
 * reply reaches onArrayResult, where entries with id 101 are shown as an ad. Opening favourites
 * while logged out starts the login screen for a result, and onActivityResult then picks the
 * favourites tab, puts the title bar back on the list tab on -100, or finishes.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.zalleria.R;
import com.zalleria.activity.BaseTabActivity;
import com.zalleria.entity.ZalleriaAD;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.widget.ADView;
import com.zalleria.ui.widget.TitleBarItemListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainEvents extends BaseTabActivity implements ResultListener,
		TitleBarItemListener {
	private JsonArrayTask requestTask;
	public final String eventListTabTag = "tab0";
	public final String favoriteTabTag = "tab1";
	private TabHost tabHost;
	private ADView adView;
	private Intent eventListIntent;
	private Intent favoriteIntent;

	private void initViews() {
		setContentWithTitleBar(R.layout.tab_browse);

		getTitleBar().setItemListener(this);
		getTitleBar().addSearchButton().setId(R.id.search);
		getTitleBar().showTabs();
		getTitleBar().setTabTitles(getString(R.string.eventlist),
				getString(R.string.fav_event));
		getTitleBar().showMessageButton();
	}

	private void setupTabs() {
		tabHost = getTabHost();

		eventListIntent = new Intent("zalleria_tab_eventlist");
		favoriteIntent = new Intent("zalleria_tab_faveventlist");

		TabHost.TabSpec spec = tabHost.newTabSpec(eventListTabTag)
				.setContent(eventListIntent)
				.setIndicator(getString(R.string.eventlist));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec(favoriteTabTag).setContent(favoriteIntent)
				.setIndicator(getString(R.string.fav_event));
		tabHost.addTab(spec);

	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object obj) {

	}

	@Override
	public final void onArrayResult(JSONArray result) throws JSONException {
		// Each reply element is dispatched by its "id" field, and ids other than 101 are ignored.
		for (int i = 0; i < result.length(); i++) {
			JSONObject obj = result.getJSONObject(i);
			int id = obj.optInt("id");
			switch (id) {
			case 101:
				adView.showAd(ZalleriaAD.getFromJSonObj(obj));
				adView.invalidate();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any result returned to this activity, not just the login
		// started with code 9, takes these branches.
		if(resultCode == RESULT_OK){
			tabHost.setCurrentTabByTag(favoriteTabTag);
		}
		else if(resultCode == -100){
			findViewById(R.id.all_data).performClick();
		}else
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setupTabs();
		adView = (ADView) findViewById(R.id.ad);
		// The task reports back to this activity as its ResultListener, so the reply arrives in
		// onArrayResult.
		requestTask = new JsonArrayTask(handler, this);
		JSONObject requestor = JsonRequests.buildListByType(2);
		requestTask.execute(JsonHelper.toJsonArray(requestor).toString());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Releases the ad and cancels any request still in flight.
		adView.clearAd();
		JsonArrayTask.cancelTask(requestTask);

	}

	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onTitleBarItemClick(View view) {
		switch (view.getId()) {
		case R.id.search:

			Intent intent = new Intent("zalleria_all_search");

			intent.putExtra("searchtype", 2);

			startActivity(intent);
			break;
		case R.id.message:

			MessageHelper.openMessageCenter(this);
			break;
		case R.id.all_data:
			tabHost.setCurrentTabByTag(eventListTabTag);
			break;
		case R.id.fav_data:
			// Favourites need a logged-in user. Otherwise the login screen opens with request code
			// 9, and onActivityResult chooses the tab from its result.
			if (!User.isLogin()) {

				Intent loginIntent = new Intent("zalleria_login");
				startActivityForResult(loginIntent, 9);
			} else

				tabHost.setCurrentTabByTag(favoriteTabTag);
			break;

		}
	}


}
