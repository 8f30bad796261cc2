/*
 * Shows the user's card collection as one tab per catalog, plus a fixed tab under tag "0", all
 * driven by a row of radio buttons. On first resume, and whenever needRefresh or
 * CatalogManager.sortChanged is set, it sends one combined request: the catalog list held locally
 * (id 203) together with the card-list request from JsonRequests. onArrayResult writes the
 * returned catalogs and cards into LocalDatabase and then rebuilds the tabs. Broadcasting
 * endLoadingAction tells each Tab_Card to reload its cards from that cache. The static lists are
 * shared with Tab_Card, which reads catalogs to turn a button index into a catalog id.
 */
package com.zalleria.func.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zalleria.R;
import com.zalleria.activity.BaseTabActivity;
import com.zalleria.entity.Card;
import com.zalleria.entity.Catalog;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCard extends BaseTabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResultListener, TitleBarItemListener {

	/**
	 * Broadcast actions that Tab_Card registers for; only endLoadingAction is ever sent here.
	 */
	public static String beginLoadingAction = "com.zalleria.bgein_loading";
	public static String endLoadingAction = "com.zalleria.end_loading";
	public static String loadingErrorAction = "com.zalleria.loading_err";
	public static String regetCardAction = "com.zalleria.regetcard";
    public static ArrayList<Card> cards;
	/**
	 * Kept in the same order as the radio buttons: the button with id i+1 stands for
	 * catalogs.get(i). Tab_Card depends on this order too.
	 */
	public static ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
	public static String[] catalogNames = new String[0];
	/**
	 * Checked and reset in onResume; it is never set to true in this class.
	 */
	public static boolean needRefresh = false;
	private TabHost tabHost;
	private RadioGroup tabRadioGroup;
	/**
	 * One shared layout for every tab button: wrap the text horizontally and fill the group's
	 * height.
	 */
	private RadioGroup.LayoutParams buttonLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
    /**
     * Forces a server reload on the first onResume, even though onCreate already showed the cached
     * data.
     */
    private boolean firstResume = true;
    private LocalDatabase cardCache;
    private SimpleJsonTask loadTask;

	/**
	 * With no catalogs the result has a single all-cards label. Otherwise "my cards" comes first,
	 * the catalog names sit in the middle and "all cards" comes last. For example, two catalogs A
	 * and B give {my cards, A, B, all cards}, length 2+2.
	 */
	private String[] buildCatalogNames(ArrayList<Catalog> data) {
		String[] names;
		if (data == null || data.isEmpty()) {
			names = new String[1];
			names[0] = getString(R.string.catalog_all_cards);
		} else {
			names = new String[data.size() + 2];
			for (int i = 0; i < names.length; i++) {
				if (i == 0) {
					names[i] = getString(R.string.catalog_my_cards);
				} else if (i == (names.length - 1)) {
					names[i] = getString(R.string.catalog_all_cards);
				} else {					
					names[i] = data.get(i - 1).getName();
				}
			}
		}		
		return names;
	}

	private void reloadCatalogs() {
		// The request uploads every locally stored catalog, not only the active ones that onCreate
		// loads.
		catalogs = cardCache.getAllCatalogs();
		// Cancelling first keeps a slow earlier response from overwriting this one.
		SimpleJsonTask.cancelTask(loadTask);
		loadTask = new SimpleJsonTask(handler, this);
		// No request strings are passed, so the body is the one getRequestUrl builds from the
		// catalogs just loaded.
		loadTask.execute(new String[0]);
	}
	
	/**
	 * Drops every button and tab and rebuilds them from catalogs. Switching to tab 0 before
	 * clearAllTabs keeps the current index valid while the host is emptied.
	 */
	private void refreshTabs() {		
		tabRadioGroup.removeAllViews();
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();					
		//add "my cards" as default tab.
		Intent intent = new Intent("zalleria_tab_card");
		intent.putExtra("catid", 0);
		TabHost.TabSpec spec = tabHost.newTabSpec("0").setContent(intent).setIndicator("0");
		tabHost.addTab(spec);
		// Adds the button with id 0 and tag "0" that selects the fixed tab above.
		addMyCardsButton();		
		for (int i = 0; i < catalogs.size(); i++) {
			try {
				Intent tmpIntent = new Intent("zalleria_tab_card");
				tmpIntent.putExtra("catid", catalogs.get(i).getId());
				TabHost.TabSpec tmpSpec = tabHost.newTabSpec("" + catalogs.get(i).getId()).setContent(tmpIntent).setIndicator("" + catalogs.get(i).getId());
				tabHost.addTab(tmpSpec);
				RadioButton tabButton = (RadioButton) LayoutInflater.from(MainCard.this).inflate(R.layout.react_class_selector, null);
				tabButton.setText(catalogs.get(i).getName());
				tabButton.setTag("" + catalogs.get(i).getId());
				// Button ids start at 1 so that onCheckedChanged can map id n to catalogs.get(n -
				// 1).
				tabButton.setId(i + 1);
				tabRadioGroup.addView(tabButton, buttonLayoutParams);
			} catch (Exception e) {				
			}			
		}
		// clearCheck reports id -1 to onCheckedChanged, which ignores it. The check(0) that
		// follows then selects the first tab.
		tabRadioGroup.clearCheck();
		tabRadioGroup.check(0);
	}
	
	/**
	 * Adds the id-0 radio button for the tab tagged "0". Its label is the "my cards" string.
	 */
	private void addMyCardsButton() {
		RadioButton tabButton = (RadioButton) LayoutInflater.from(MainCard.this).inflate(R.layout.react_class_selector, null);
		tabButton.setText(getString(R.string.catalog_my_cards));
		tabButton.setTag("0");
		tabButton.setId(0);
		tabRadioGroup.addView(tabButton, buttonLayoutParams);
	}
	
	@Override
	public final String getRequestUrl() throws JSONException {		
		// This local copy hides the static field; it holds the same list.
		ArrayList<Catalog> catalogs = MainCard.catalogs;
		JSONObject catalogRequest = new JSONObject();
		catalogRequest.put("id", 203);
		JSONArray cataJsonArray = new JSONArray();
		for (Catalog catalog : catalogs) {
			JSONObject joc = new JSONObject();
			joc.put("catid", catalog.getId());
			joc.put("name", catalog.getName());
			joc.put("flag", catalog.getFlag());
			cataJsonArray.put(joc);		
		}			
		catalogRequest.put("rec", cataJsonArray);			
		// Catalogs go first and cards second; onArrayResult tells the two replies apart by their
		// id (203 and 201), not by their position.
		return JsonHelper.toJsonArray(new JSONObject[] { catalogRequest, JsonRequests.buildCardList() });
	}

	@Override
	public final void onResult(Object obj) {
		// Every call shows the failure toast, whatever obj holds.
		MessageHelper.showToast(this, R.string.msg_get_user_card_failure);
	}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {			
		for (int i = 0; i < jsonArray.length(); i++) {						
			JSONObject obj = jsonArray.getJSONObject(i);
			switch (obj.optInt("id")) {
			// On success the new catalogs replace both the static list and the cached copy, and
			// the tab labels are rebuilt. On failure the old list stays.
			case 203:				
				if (JsonHelper.isSuccess(obj)) {
					catalogs = Catalog.getCatalogs(obj);
					catalogNames = buildCatalogNames(catalogs);
					cardCache.replaceCatalogs(catalogs);
				} else {
					MessageHelper.showToast(this, R.string.msg_get_user_card_failure);
				}
				break;
			case 201:				
				if (JsonHelper.isSuccess(obj)) {
					// The old list is emptied before the field is replaced, so anything still
					// holding it sees an empty list.
					if (cards != null && !cards.isEmpty()) {
						cards.clear();
					}
					cards = Card.getCards(obj);
					// The cache is written before the broadcast because Tab_Card reloads from the
					// cache, not from this field.
					cardCache.replaceCards(cards);					
					Intent intent = new Intent();
					intent.setAction(endLoadingAction);
					sendBroadcast(intent);
				} else {
					MessageHelper.showToast(this, R.string.msg_get_user_card_failure);
				}
				break;
			}
		}
		// Runs after every response, successful or not, so the tabs always match catalogs.
		refreshTabs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.card_main);
        getTitleBar().setTitleBarItemListener(this);
		getTitleBar().showLeftButton();
		getTitleBar().showMiddleButton(R.string.top_card_title);	
		getTitleBar().showRightButton();
		findViewById(R.id.title_right_add_card).setOnClickListener(new OpenCatalogClickListener(this));
		cardCache = LocalDatabase.getInstance();
		// A null filter reads every cached card. This gives the tabs something to show before the
		// server replies.
		cards = cardCache.getCards(null);
		catalogs = cardCache.getActiveCatalogs();
		catalogNames = buildCatalogNames(catalogs);
		tabRadioGroup = (RadioGroup) findViewById(R.id.home_btn_wrap);		
		tabRadioGroup.setOnCheckedChangeListener(this);      		
		tabHost = getTabHost();						
		//add "my cards" as default tab.
		Intent intent = new Intent("zalleria_tab_card");
		intent.putExtra("catid", 0);
		TabHost.TabSpec spec = tabHost.newTabSpec("0").setContent(intent).setIndicator("0");
		tabHost.addTab(spec);
		addMyCardsButton();
		// refreshTabs clears the tab and button added just above and rebuilds them along with the
		// catalog tabs.
		refreshTabs();
		Intent gintent = new Intent();
		// Lets any Tab_Card already registered reload from the cache at once.
		gintent.setAction(endLoadingAction);
		sendBroadcast(gintent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item 1000 reloads from the server, and item 1001 opens the catalog manager by intent
		// action.
		menu.add(0, 1000, 0, R.string.option_reget_cards);
		menu.add(0, 1001, 0, R.string.option_catalog_manager);
		return true;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleJsonTask.cancelTask(loadTask);
        // These lists are static and read by Tab_Card, so clearing them here empties them for
        // every reader until onCreate fills them again.
        if (cards != null) {
        	cards.clear();
        	cards = null;
        }
        if (catalogs != null) {
        	catalogs.clear();
        	catalogs = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1000: {
                reloadCatalogs();
                break;
            }
            case 1001: {
            	startActivity(new Intent("zalleria_catalog_manager"));
            	break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flags are reset only after reloadCatalogs returns. Any exception is swallowed,
            // so a failed start leaves them set and the next resume tries again.
            if (firstResume || needRefresh || CatalogManager.sortChanged) {
                reloadCatalogs();
                CatalogManager.sortChanged = false;
                firstResume = false;
                needRefresh = false;
            }
        } catch (Exception e) {
        }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A value of -1 comes from clearCheck and is ignored. Id 0 is the fixed tab, and any other
		// id n selects the tab tagged with catalogs.get(n - 1)'s id. For example, id 2 selects the
		// tab for the second catalog.
		if (checkedId >= 0) {
			if (checkedId == 0) {
				tabHost.setCurrentTabByTag("0");				
			} else {
				tabHost.setCurrentTabByTag("" + catalogs.get(checkedId - 1).getId());			
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reget_user_card: {
			reloadCatalogs();
			break;
		}
		}
	}

	@Override
	public void onTitleBarItemClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_left_btn : {
	            MessageHelper.handleTitleLeftClick(this);			    
				break;
			}
			case R.id.title_middle_btn : {
				MessageHelper.startActivityByAction(this, "zalleria_search");
				break;
			}
			case R.id.title_right_btn : {
				Intent intent = new Intent("zalleria_all_search");
				intent.putExtra("searchtype", 3);
				startActivity(intent);				
				break;
			}
		}
	}
}
