/*
 * Activity that shows the user's merchants as a paged list filtered by three spinners: type, a
 * brand value mapped to distance, and status. Every filter change, menu refresh or flagged resume
 * first clears the list with resetList and then calls loadMerchants, which cancels any running
 * SimpleJsonTask and starts a new one with this activity as its ResultListener. getRequestUrl
 * builds the batched request from the current filter fields and pageOffset, and onArrayResult
 * reads the reply: id 102 appends a page of merchants and updates hasMore and pageOffset, while id
 * 103 fills the type spinner once. onScroll asks for the next page when the last rows come into
 * view, and the shared footer StatusView is removed when paging ends and added back on reset.
 */
package com.zalleria.func.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.MerType;
import com.zalleria.entity.Merchant;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.setting.CitySwitch;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.adapter.MerchantGridAdapter;
import com.zalleria.ui.widget.StatusView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商户列表页面
 */
public class Tab_MyMerchants
		extends
			BaseActivity
		implements
			View.OnClickListener,
			AbsListView.OnScrollListener,
			AdapterView.OnItemSelectedListener,
			ResultListener {

	// 需要重新加载数据标志
	public static boolean needReload = true;

	// ----- 数据缓存-----
	/** 品类下拉列表的名称数组 */
	private String[] typeNames;

	/** 商家列表 */
	private ArrayList<Merchant> merchants = new ArrayList<Merchant>();

	
	/** 获取商户列表网络访问线程 */
	private SimpleJsonTask requestTask;
	
	// ------- 界面元素
	/** 品类条件下拉列表 */
	private Spinner typeSpinner;

	/** 商户列表 */
	private ListView listView;

	/** 商户列表 Adaptor */
	private MerchantGridAdapter adapter;

	/** 商户列表结果加载等待页 */
	private StatusView footer;

	/** 无结果提示 */
	private View emptyView;

	// ------- 查询条件
	/** 品类下拉列表当前选项 */
	private int typeIndex = 0;

	/** 品牌下拉列表当前选项 */
	private int distance = 0;

	/** 查询条件三 */
	private int sortIndex = 0;

	/** 状态筛选条件 */
	private int statusFilter = 0;

	/** 查询关键字 */
	private String keyword = "";

	/** 当前偏移量 */
	private int pageOffset = 0;

	/** 是否还有数据 */
	private boolean hasMore = false;

	/** 加载商户列表 */
	private void loadMerchants() {
		// An older request, possibly for other filters, is cancelled before the new one starts so
		// it is not left running beside it.
		SimpleJsonTask.cancelTask(requestTask);
		footer.showContent();

		requestTask = new SimpleJsonTask(handler, this);
		requestTask.execute();
	}

	/** 条件改变，重新加载列表 */
	private void resetList() {
		merchants.clear();
		adapter.notifyDataSetChanged();

		// Paging restarts at offset 0, and hasMore stays false until a full page arrives, so
		// onScroll cannot start a load in between.
		pageOffset = 0;
		hasMore = false;

		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer may have been removed when the last page came in; it is added back here, but
		// only if it is not already attached.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footer.getRootView());
		}
	}

	/**
	 * 获取请求内容
	 * @throws JSONException
	 */
	@Override
	public final String getRequestUrl() throws JSONException {
		// Two requests go out in one JSON array: the search with every current filter and the page
		// offset, then a ping.
		return JsonHelper.toJsonArray(new JSONObject[]{
				JsonRequests.buildSearch(typeIndex, distance,
						sortIndex, statusFilter,
						keyword, pageOffset),
				JsonRequests.buildPing()});
	}

	/**
	 * 请求失败，显示加载失败信息
	 */
	@Override
	public final void onResult(Object result) {
		footer.showError();
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// Each element of the reply is handled by its id field; ids other than 102 and 103 are
		// ignored.
		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);
			switch (object.optInt("id")) {
				// 获取商家结果
				case 102 :
					// 请求成功则更新列表
					if (JsonHelper.isSuccess(object)) {
						ArrayList<Merchant> results = Merchant
								.getBrandList(object);
						// 若无商家，显示一个无结果提示
						if (results.size() == 0) {
							// An empty page ends paging; the empty notice replaces the list only
							// when nothing was loaded before, so an empty later page keeps what is
							// already shown.
							hasMore = false;
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footer.getRootView());
							}
							if (merchants.size() == 0) {
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						}
						// 若获取到满1页则可能有后续页
						else if (results.size() == 30) {
							// Exactly 30 results means a full page, so another may follow; e.g.
							// offset 0 becomes 30 and the next request starts there.
							hasMore = true;
							pageOffset += 30;
						}
						// 未获取到满1页则无更多页面
						else {
							// Fewer than 30 results, e.g. 12, means this was the last page, so the
							// loading footer is taken away.
							hasMore = false;
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footer.getRootView());
							}
						}
						// Results are appended in every case, including zero, after the branches
						// above have updated the paging state.
						merchants.addAll(results);
						adapter.notifyDataSetChanged();
						// Clearing the temporary list does not affect merchants, which addAll has
						// already filled with its elements.
						results.clear();
					}
					// 失败，显示失败信息
					else {
						MessageHelper.showMessage(getParent(), object
								.optString("returnreason"));
					}
					break;

				// 商户分类搜索结果
				case 103 :
					// 已经加载有数据则不需要再加载
					if (typeNames == null) {
						if (JsonHelper.isSuccess(object)) {
							typeNames = MerType.getTypeNames(MerType
									.getMerTypes(this, object));

							ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
									this.getApplicationContext(),
									R.layout.simple_spinner_item, typeNames);
							typeAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							typeSpinner.setAdapter(typeAdapter);
							// Selecting typeIndex right after setting the adapter makes the
							// spinner report the current index, which onItemSelected treats as no
							// change, so no extra reload starts.
							typeSpinner.setSelection(typeIndex);
						} else {
							// typeNames stays null here, so a later 103 reply can still fill the
							// spinner.
							footer.showError();
						}
					}
					break;

				default :
					break;
			}
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retry reloads the current page at the current pageOffset without clearing what is
			// already listed.
			case R.id.errretry :
				loadMerchants();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_mymerchants);

		// 隐藏标题栏
		this.findViewById(R.id.tab_header).setVisibility(View.GONE);

		footer = new StatusView(this, this);

		// 获取结果为空提示
		emptyView = this.findViewById(R.id.emptyTab);
		emptyView.setVisibility(View.GONE);

		// 列表
		listView = (ListView) findViewById(R.id.merchantListView);
		listView.setOnScrollListener(this);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footer.getRootView());
		}
		adapter = new MerchantGridAdapter(this, merchants);
		listView.setAdapter(adapter);

		typeSpinner = (Spinner) findViewById(R.id.dropdown_type);
		typeSpinner.setOnItemSelectedListener(this);

		ArrayAdapter<CharSequence> defaultBrandAdapter = ArrayAdapter
				.createFromResource(this, R.array.myMerchantListSelection,
						R.layout.simple_spinner_item);
		defaultBrandAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner brandSpinner = (Spinner) findViewById(R.id.dropdown_brand);
		brandSpinner.setAdapter(defaultBrandAdapter);
		brandSpinner.setOnItemSelectedListener(this);
		brandSpinner.setSelection(0);

		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(this,
				R.array.myMerchantListSelection2, R.layout.simple_spinner_item);
		sortAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner sortSpinner = (Spinner) findViewById(R.id.dropdown_status);
		sortSpinner.setAdapter(sortAdapter);
		// Position 2 differs from the initial sortIndex of 0, so when the spinner reports this
		// selection onItemSelected resets the list and loads with sortIndex 2.
		sortSpinner.setSelection(2);
		sortSpinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void onDestroy() {
		SimpleJsonTask.cancelTask(requestTask);
		merchants.clear();
		super.onDestroy();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.dropdown_type : // 分类
				if (typeIndex != position) {
					// In each case the list is cleared, the new value stored, then the load
					// started; the value must be set first because getRequestUrl reads these
					// fields, and picking the same position again starts nothing.
					this.resetList();
					typeIndex = position;
					loadMerchants();
				}
				break;
			case R.id.dropdown_brand : // 品牌
				// The brand position maps through GlobalBuffer.refreshIntervals, so distance holds
				// the table value, not the position.
				if (distance != GlobalBuffer.refreshIntervals[position]) {
					this.resetList();
					distance = GlobalBuffer.refreshIntervals[position];
					loadMerchants();
				}
				break;
			case R.id.dropdown_status :
				if (sortIndex != position) {
					this.resetList();
					sortIndex = position;
					loadMerchants();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不在此处理
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Returning false without calling super keeps this activity from acting on the back
			// key, leaving the event unconsumed.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 添加对选择项目的处理，并在处理完成后调用父类的相应方法
		switch (item.getItemId()) {
			case R.id.menu_refresh :
				// Refresh drops all loaded pages and starts again from offset 0 with the current
				// filters.
				this.resetList();
				this.loadMerchants();
				break;
			case R.id.menu_setcity :
				// 打开选择城市页面
				startActivity(new Intent(this, CitySwitch.class));
				break;
			case R.id.menu_setting :
				// 已登录则进入个人中心，否则打开登录
				if (User.isLogin())
					startActivity(new Intent(this, MainPersonCenter.class));
				else
					MessageHelper.startAction(this, "zalleria_login");
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuInflater inflater = this.getMenuInflater();
		// This runs each time the menu is about to show, so clearing first stops a second set of
		// items being inflated on top of the first.
		menu.clear();
		inflater.inflate(R.menu.main_menu_myshop, menu);
		// Icons are set by index 0 to 2, so they depend on the item order in main_menu_myshop.
		menu.getItem(0).setIcon(this.getResources().getDrawable(
				R.drawable.ic_menu_refresh));
		menu.getItem(1).setIcon(this.getResources().getDrawable(
				R.drawable.ic_menu_setcity));
		menu.getItem(2).setIcon(this.getResources().getDrawable(
				R.drawable.ic_menu_person));

		// Because the menu is rebuilt each time, the third item's title follows the current login
		// state.
		if (User.isLogin())
			menu.getItem(2).setTitle("个人中心");

		return true;
	}

	/**
	 * 需要时重新加载列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// needReload is public and static, so it can be set from outside to force a fresh load on
		// the next resume; it starts true, so the first resume loads.
		if (Tab_MyMerchants.needReload) {
			this.resetList();
			this.loadMerchants();
			Tab_MyMerchants.needReload = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到接近末尾且还有数据时加载下一页
		int visibleLast = firstVisibleItem + visibleItemCount;
		// Paging starts only when some merchants are loaded and no request is running, so scroll
		// events during a load do not start a second one.
		if (merchants != null && merchants.size() > 0
				&& !SimpleJsonTask.isRunning(requestTask)) {
			// Merchants are counted in rows of three, so the row count is size / 3 rounded up:
			// e.g. 31 merchants give 11 rows, and a load starts once firstVisibleItem +
			// visibleItemCount reaches 10, provided hasMore is set.
			int total = (merchants.size() % 3 == 0)
					? merchants.size() / 3
					: (merchants.size() / 3) + 1;
			if (visibleLast >= total - 1 && hasMore) {
				loadMerchants();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
