/*
 * Hosts two tabs, a merchant search and the user's own merchants, which the title bar's centre
 * buttons switch between, and fills an ADView with ads. onCreate installs the title bar layout
 * before it builds the tabs and finds the ad view, then starts a JsonArrayTask whose array result
 * is scanned for ad entries. Opening the second tab needs a login; without one a login screen is
 * started for a result, and onActivityResult then picks a tab or closes the activity. onDestroy
 * releases the ad view and cancels the load task.
 */
package com.zalleria.func.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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

public class MainMerchant extends BaseTabActivity implements ResultListener, TitleBarItemListener {

    private ADView adView;
	private JsonArrayTask loadTask;
    
	private TabHost tabHost;
	private Intent merchantIntent;
	private Intent myMerchantIntent;
	
	private void setupTitleBar() {
    	// The content layout is installed before any getTitleBar call and before onCreate runs
    	// setupTabs and findViewById, which look up views inside it.
    	setContentWithTitleBar(R.layout.merchant_main);
    	getTitleBar().setOnItemClickListener(this);
        getTitleBar().showCenterButtons();
        getTitleBar().setCenterButtonTexts(getString(R.string.title_bar_merchant_search), getString(R.string.title_bar_merchant_mymerchant));
		getTitleBar().showRightButton();
    }
	
	private void setupTabs() {		
		tabHost = getTabHost();
		
		// Each tab's content is the activity resolved from one of these implicit actions, and the
		// tags tab0 and tab1 are the ones the title bar and onActivityResult select by.
		merchantIntent = new Intent("zalleria_tab_merchant");
		myMerchantIntent = new Intent("zalleria_tab_mymerchant");
		
		TabHost.TabSpec merchantSpec = tabHost.newTabSpec("tab0")
			.setContent(merchantIntent)
			.setIndicator(getString(R.string.title_bar_merchant_search));		
		tabHost.addTab(merchantSpec);

		TabHost.TabSpec myMerchantSpec = tabHost.newTabSpec("tab1")
				.setContent(myMerchantIntent)
				.setIndicator(getString(R.string.title_bar_merchant_mymerchant));
		tabHost.addTab(myMerchantSpec);		
	}

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        
        // 处理myMerchant重新进入
		Tab_MyMerchants.needReload = true;
        // 设置Tab        
		setupTabs();
        adView = (ADView)findViewById(R.id.merchant_search_ad);
        loadTask = new JsonArrayTask(handler, this);
        // This activity is the task's listener, and the reply to the request built by
        // buildListByType(1) arrives in onArrayResult.
        loadTask.execute(JsonHelper.toJsonArray(JsonRequests.buildListByType(1)));
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		return true;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        adView.release();
		JsonArrayTask.cancelTask(loadTask);
    }

	@Override
	public final void onResult(Object data) {		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero ignores auto-repeated back events, so holding the key finishes
		// the activity only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MessageHelper.handleBack(this);
			finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK opens the my-merchant tab, -100 (a cancelled login) selects the first tab
		// again, and any other result closes this activity.
		if (resultCode ==  Activity.RESULT_OK) {
			tabHost.setCurrentTabByTag("tab1");
		} else if (resultCode == -100) {
			// Clicking the button runs onTitleBarItemClick, which selects tab0.
			findViewById(R.id.tb_button_center_left).performClick();
		} else {
			finish();
		}		
	}
	
	@Override
	public final void onArrayResult(JSONArray retArray) throws JSONException {
		for (int i=0; i<retArray.length(); i++) {
			JSONObject jsonObj = retArray.getJSONObject(i);
            int id = jsonObj.optInt("id");
            // Only entries whose "id" is 101 become ads, and optInt gives 0 for a missing id, so
            // such entries are skipped; the view is redrawn after each added ad.
            switch (id) {
            case 101:
                adView.addAd(ZalleriaAD.getFromJSonObj(jsonObj));
                adView.invalidate();
                break;
            }
		}
	}

	@Override
	public void onTitleBarItemClick(View button) {
		switch (button.getId()) {
			case R.id.tb_button_left:
				finish();
				break;
			case R.id.tb_button_center_left:
				tabHost.setCurrentTabByTag("tab0");
				break;
			case R.id.tb_button_center_right:
				// Without a login the login screen is started with request code 9, and
				// onActivityResult ignores that code and acts only on the result code.
				if (User.isLogin()) {
					tabHost.setCurrentTabByTag("tab1");
				}
				else {
					startActivityForResult(new Intent("zalleria_login"), 9);
				}
				break;
			case R.id.title_right_btn:
				Intent i = new Intent("zalleria_all_search");
				i.putExtra("searchtype", 1);
				startActivity(i);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
		
}
