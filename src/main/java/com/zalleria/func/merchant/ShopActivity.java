/*
 * Lists the shops of one merchant, named by the intent extras "merno", "eid" and "cardid".
 * loadShops builds a merchant query from these three values and passes it as the JsonArrayTask's
 * argument, not through getRequestUrl, which returns null. A reply with id 107 replaces the
 * adapter's shops and hides the pager footer, while a plain onResult makes the list show that
 * there is no more. onCreate, the load-more listener and the refresh menu item all reload through
 * loadShops.
 */
package com.zalleria.func.merchant;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Shop;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.adapter.ShopAdapter;
import com.zalleria.ui.widget.PagerListView;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements ResultListener, TitleBarItemListener {

	private ArrayList<Shop> shops;

	private PagerListView listView;

	private ShopAdapter adapter;

	private JsonArrayTask loadTask;

	private String merchantNo;

	private int eventId;

	private int cardId;

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object param) {
		listView.showNoMore();
	}

	@Override
	public final void onArrayResult(JSONArray replies) throws JSONException {

		JSONObject reply;

		for (int i = 0; i < replies.length(); i++) {
			reply = replies.getJSONObject(i);

			switch (reply.optInt("id")) {
			case 107:
				// The "shoplist" array replaces the whole list each time; nothing is appended.
				shops = Shop.getShops(reply.optJSONArray("shoplist"));
				adapter.setShops(shops);
				adapter.notifyDataSetChanged();
				listView.hideFooter();
				break;

			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentWithTitleBar(R.layout.shop_layout);

		getTitleBar().showLeftItem();
		getTitleBar().setTitle(R.string.titlebar_shop);
		getTitleBar().showRightItem();
		findViewById(R.id.btn_header_titlebar_more).setVisibility(View.INVISIBLE);
		getTitleBar().setOnTitleBarItemClickListener(this);

		// The extras must be read before loadShops, which builds its query from them. Missing int
		// extras become 0.
		merchantNo = getIntent().getStringExtra("merno");
		eventId = getIntent().getIntExtra("eid", 0);
		cardId = getIntent().getIntExtra("cardid", 0);

		listView = (PagerListView) findViewById(R.id.list_view);

		adapter = new ShopAdapter(this);
		listView.setAdapter(adapter);

		listView.setLoadMoreListener(new ShopRefreshClickListener(this));

		loadShops();
	}

	final void loadShops() {

		listView.showLoading();
		// A previous load is cancelled before the new task replaces it.
		JsonArrayTask.cancelTask(loadTask);

		loadTask = new JsonArrayTask(handler, this);
		loadTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { JsonRequests.buildMerchantQuery(merchantNo, eventId, cardId) }) });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shop, menu);
		menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_shop_refresh));
		// The menu needs at least two items; only the first is shown.
		menu.getItem(1).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			loadShops();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTitleBarItemClick(View item) {
		// Every title bar item, whichever was clicked, finishes the activity.
		finish();
	}

}
