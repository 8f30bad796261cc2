/*
 * Home tab that shows recommended merchants and also handles upgrade prompts and location checks.
 * loadRecommendations clears the list, shows the progress area and runs a SimpleJsonTask. The
 * task's request from getRequestUrl is a 104 query plus device info. onArrayResult fills
 * recommends from a 104 reply, may show the upgrade dialog for an 802 reply, shows "returnreason"
 * for other ids, then hides the loading layout. As a TaskListener it starts a single
 * CityLocationTask from a type 2 location, and on a 4096 success it asks for confirmation when the
 * located city differs from GlobalBuffer.cityName.
 */
package com.zalleria.func.merchant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.GpsInfo;
import com.zalleria.entity.RecommendMerchant;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.setting.CitySwitch;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.task.CityLocationTask;
import com.zalleria.task.TaskListener;
import com.zalleria.ui.adapter.RecommendAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Merchants extends BaseActivity implements View.OnClickListener,
		TaskListener, ResultListener {

	private SimpleJsonTask loadTask;

	@Override
	public final String getRequestUrl() throws JSONException {

		JSONObject request = new JSONObject();
		request.put("id", 104);

		return JsonHelper.toJsonArray(new JSONObject[] { request, JsonRequests.buildDeviceInfo() });
	}

	@Override
	public final void onResult(Object param) {
		// Hides the progress bar and shows the view that loadRecommendations hid, reversing its
		// loading state. Exceptions are swallowed.
		try {
			loadingLayout.findViewById(R.id.progressbar).setVisibility(
					View.GONE);
			loadingLayout.findViewById(R.id.btn_refresh).setVisibility(
					View.VISIBLE);

		} catch (Exception e) {
		}
	}

	@Override
	public final void onArrayResult(JSONArray replies) throws JSONException {

		JSONObject reply;

		for (int i = 0; i < replies.length(); i++) {
			reply = replies.getJSONObject(i);

			switch (reply.optInt("id")) {
			case 104: {
				if (JsonHelper.isSuccess(reply)) {
					// The list is cleared before the new items are added, so each reply replaces
					// the recommendations.
					RecommendMerchant.clear(recommends);
					recommends.addAll(RecommendMerchant.getMerRecommends(reply));

					adapter.notifyDataSetChanged();

				} else {
					// An unsuccessful 104 reuses onResult's failure display.
					onResult(null);

				}

			}
			break;
			
			case 802:
				// The reply is acted on only when GlobalBuffer.upgradeCheckEnabled is set.
				// downloadUrl is stored before the dialog is shown.
				if(GlobalBuffer.upgradeCheckEnabled)
				{
					boolean needUpgrade = reply.optBoolean("needupgrade");
					downloadUrl = reply.optString("downloadurl");
					
			        if(needUpgrade)
			        	showDialog(UPDATE_APP_DIALOG);
				}
				break;
			default: {
				MessageHelper.showMessage(getApplicationContext(), reply.optString("returnreason"));
			}
			}
		}

		// Runs after all replies in the batch are handled.
		loadingLayout.setVisibility(View.GONE);
	}

	// ==================================================================

	private ListView listView;
	private LinearLayout loadingLayout;
	private RecommendAdapter adapter;

	private ArrayList<RecommendMerchant> recommends = new ArrayList<RecommendMerchant>();

	private final static int UPDATE_APP_DIALOG = R.id.update_app_dialog;
	
	/** The city whose merchants the list shows; a city switched meanwhile reloads it on resume. */
	private String loadedCity;

	@Override
	protected void onResume() {
		super.onResume();
		if (!GlobalBuffer.cityName.equals(loadedCity)) {
			loadRecommendations();
		}
	}

	void loadRecommendations() {
		loadedCity = GlobalBuffer.cityName;
		// The list is emptied as soon as a reload starts.
		RecommendMerchant.clear(recommends);
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		loadingLayout.findViewById(R.id.btn_refresh).setVisibility(View.GONE);

		loadTask = new SimpleJsonTask(this.handler, this);
		loadTask.execute(new String[] {});

	}

	// ==================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			loadRecommendations();
			break;
		default:
			break;
		}
	}

	// ==================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_merchant_main_layout);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingLayout.findViewById(R.id.btn_refresh).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.merchant_list);
		adapter = new RecommendAdapter(this, recommends);
		listView.setAdapter(adapter);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		loadRecommendations();

	}

	// ============================================================
	
	DownloadTask downloadTask;
	
	NotificationManager notificationManager;

	boolean upgradeShown = false;
	
	int retryCount = 0;
	
	String downloadUrl = "";
	
	Runnable progressUpdater = new PeriodicRefreshRunnable(this);

	boolean downloading = false;

	int progress = 0;
	
	
	@Override
	// Performs any required cleanup for the task. 
	protected void onDestroy () {
		
		// Stops both tasks, cancels notification 19860628 and removes any pending progressUpdater
		// from handler before the activity goes away.
		SimpleJsonTask.cancelTask(loadTask);
		RecommendMerchant.clear(recommends);
		SimpleJsonTask.cancelTask(downloadTask);
		notificationManager.cancel(19860628);
		handler.removeCallbacks(progressUpdater);
		
		super.onDestroy();
	}

	
	//Menu
	@Override
	// Creates the menu items 
	public boolean onCreateOptionsMenu(Menu menu) { 

		super.onCreateOptionsMenu(menu);
		// menu.clear() in onPrepareOptionsMenu drops this item each time the menu opens.
		menu.add(0, 1000, 0, R.string.menu_refresh);
		return true; 
	 }
	 
	
	@Override
	// Updates the menu items
	public boolean onPrepareOptionsMenu (Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		// The menu is rebuilt from R.menu.tab_merchants on every opening, which needs at least
		// three items. A logged-in user sees the third item retitled to the personal center text.
		menu.clear();
		inflater.inflate(R.menu.tab_merchants, menu);		
		menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_refresh));
		menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_menu_setcity));
		menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_menu_person));
		
		if(User.isLogin())
			menu.getItem(2).setTitle("个人中心");
		return true; 
	} 
	
	@Override
	// Reacts to a menu item being selected 
	public boolean onOptionsItemSelected (MenuItem item) { 
		switch (item.getItemId ()) {
		case R.id.refresh:
			loadRecommendations() ;
			break;
			
		case R.id.city:
			startActivity(new Intent(this, CitySwitch.class));
			break;
			
		case R.id.account:
			// Logged-in users open MainPersonCenter; everyone else is sent to the login action.
			if(User.isLogin())
				startActivity(new Intent(this, MainPersonCenter.class));
			else	
				MessageHelper.startAction(this, "zalleria_login");	
			break;
		}
	
		return super.onOptionsItemSelected (item);
	 }
	
	
//=======================================================
	@Override
	protected Dialog onCreateDialog(int id){ 
			switch(id) {
			case UPDATE_APP_DIALOG:
				// Built once per dialog id by showDialog. Confirm and cancel each go to their own
				// listener.
				return new AlertDialog.Builder(this)
						.setMessage("发现么卡新版本，是否升级？")
						.setPositiveButton("确定",
							new StartDownloadListener(this))
						.setNegativeButton("取消", new ClearGlobalFlagListener(this))
						.create();

			default:
				break;
			}
			
			return super.onCreateDialog(id); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A first back press returns false without calling super, skipping the Activity's default
	    // back handling. Repeats and other keys go to super.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    	return false;
	    else
	     return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void onFailure(TaskResult result) {
		// A failed lookup leaves the saved city as it is.
	}

	@Override
	public void onSuccess(TaskResult result) {
		
		switch(result.getTaskid())
		{
			case 4096:
			{
				// The task object's text is the located city name. The prompt appears only when it
				// differs from the current city.
				final String text = result.getTaskobj().toString();
				if(!GlobalBuffer.cityName.equals(text))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.confirm_dialog_title);
					builder.setMessage(String.format(
							getString(R.string.confirm_locationerror_dialog_msg),
							text));
					builder.setPositiveButton(R.string.action_ok,
							new SaveCityListener(this, text));
					builder.setNegativeButton(R.string.action_cancel,
							new NoOpDialogListener(this));
					builder.show();
					
					// Once set, this flag stops onLocationUpdate from starting further lookups.
					GlobalBuffer.locationDialogShown = true;
					
				}
			}
			break;
		}
		
	}
	
	private boolean locating = false;
	
	@Override
	public void onLocationUpdate(int type, Location location) {

		// Only type 2 updates with a location count. locating is never reset in this class, so at
		// most one CityLocationTask runs per activity.
		if (!GlobalBuffer.locationDialogShown && 
				type == 2
				&& !locating && location != null) {
			
			locating = true;

			CityLocationTask mGetCityTask = new CityLocationTask(Tab_Merchants.this, this);
			mGetCityTask.locate(new GpsInfo(location));

		}

	}
}
