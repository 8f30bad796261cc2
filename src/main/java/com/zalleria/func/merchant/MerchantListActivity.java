/*
 * Shows a paged, filterable list of merchants, three to a list row, loaded from a JSON service.
 * Each load runs a SimpleJsonTask that calls back getRequestUrl to build a search from the current
 * filter fields and paging offset, plus a ping. onArrayResult appends each page to merchants and
 * decides whether more pages exist. Spinner changes and the refresh menu call resetList before
 * loadMerchants, so offset, hasMore and the footer start over. onScroll asks for the next page
 * when the last rows come into view, and the first type-list reply fills the type spinner and
 * title once.
 */
package com.zalleria.func.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.adapter.MerchantGridAdapter;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.StatusView;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener, ResultListener
	, TitleBarItemListener
{

	@Override
	public final String getRequestUrl() throws JSONException {
		// The request is a JSON array of two objects: the search built from the filter fields and
		// offset, and a ping. onArrayResult matches replies by their "id" field, not by their
		// position.
		return JsonHelper.toJsonArray(new JSONObject[]{JsonRequests.buildSearch(typeIndex, distance, sortIndex, orderType, keyword, offset), JsonRequests.buildPing()});
	}

	@Override
	public final void onResult(Object param) {
		// A plain result switches the footer to its error state. The footer was built with this
		// activity as its click listener.
		footer.showError();   
	}

	@Override
	public final void onArrayResult(JSONArray replies) throws JSONException {
		
		JSONObject reply;
		ArrayList<Merchant> page;
		
		for(int i = 0; i < replies.length(); i++)
		{
			reply = replies.getJSONObject(i);

			// Id 102 carries a page of merchants and id 103 the merchant type list. Any other id
			// falls through and is ignored.
			switch(reply.optInt("id"))
			{
				case 102:
				{
					if(JsonHelper.isSuccess(reply))
					{
						page	= Merchant.getBrandList(reply);
						// The page size drives paging. An empty page ends paging, and if nothing
						// was ever loaded it swaps the list for the empty view. A full page of 30
						// keeps paging and moves offset by 30 (0, then 30, then 60). Any shorter
						// page is the last one. The footer is removed whenever paging ends.
						if(page.size() == 0)
						{
							hasMore = false;
							if(listView.getFooterViewsCount() > 0)
								listView.removeFooterView(footer.getRootView());
							if(merchants.size() == 0)
							{
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						}
						else if(page.size() == 30)
						{
							hasMore = true;
							offset += page.size();
						}
						else
						{
							hasMore = false;
							if(listView.getFooterViewsCount() > 0)
								listView.removeFooterView(footer.getRootView());
						}
						merchants.addAll(page);
						adapter.notifyDataSetChanged();	
						// page is cleared only after its items were copied into merchants, so the
						// shown list keeps them.
						page.clear();
					}
					else
					{
						MessageHelper.showMessage(this, reply.optString("returnreason"));
					}
				}
				break;

				case 103:
				{
					// merTypes is filled only once, so later 103 replies leave the spinner's
					// adapter and selection as they are.
					if(merTypes == null)
					{
						merTypes = MerType.getMerTypes(this, reply);
						String[] typeArr = MerType.getTypeNames(merTypes);
						
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), 
								R.layout.spinner_item, typeArr);
						
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						typeSpinner.setAdapter(adapter);
						// Selecting typeIndex here makes onItemSelected see an unchanged position,
						// so no reload is started.
						typeSpinner.setSelection(typeIndex);
						
						titleBar.showTitleText(merTypes.get(typeIndex).getTypeName());
						
					}
				}
				break;
			}
		}
	}
	
	
	//==================================================================
	
	private ArrayList<MerType> merTypes;
	/**
	 * This list backs the adapter: every change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<Merchant> merchants = new ArrayList<Merchant>();
	private Spinner typeSpinner;
	private ListView listView;
	private MerchantGridAdapter adapter;
	
	
	/**
	 * typeIndex is both the type spinner position and a search parameter. It is first set from the
	 * intent extra "id".
	 */
	private int typeIndex = 0;
	/**
	 * Holds the GlobalBuffer.refreshIntervals entry chosen on the sort_num spinner, not a spinner
	 * position.
	 */
	private int distance = 0;
	private int sortIndex = 0;
	/**
	 * orderType and keyword are never reassigned in this class, so every search sends 1 and the
	 * initial keyword.
	 */
	private int orderType = 1;
	private String keyword = "";
	
	/**
	 * Number of merchants already fetched; the next page request starts from here.
	 */
	private int offset = 0;
	
	/**
	 * True only after a full page of 30. onScroll loads further pages only while it holds.
	 */
	private boolean hasMore = false;
	
	private SimpleJsonTask loadTask;
	
	private StatusView footer;
	
	private View emptyView;
	
	
	private void loadMerchants()
	{
		// Any running load is cancelled first, so a page from an older filter cannot be appended
		// after a reset. The task reads the filters from getRequestUrl when it runs, so they must
		// be set before this call.
		SimpleJsonTask.cancelTask(loadTask);
		footer.showContent();
		loadTask = new SimpleJsonTask(this.handler, this);
		loadTask.execute(new String[]{});
	}
	
	/**
	 * Returns paging to its start and shows the list again. It must run before a filter field
	 * changes and loadMerchants is called.
	 */
	private void resetList()
	{
		merchants.clear();
		adapter.notifyDataSetChanged();
		offset = 0;
		hasMore = false;
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer may have been removed by an empty or last page. The count check re-adds it
		// without duplicating it.
		if(listView.getFooterViewsCount() <= 0)
			listView.addFooterView(footer.getRootView());
		
	}
	
	
	//==================================================================
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.errretry:
			loadMerchants();
			break;

		default:
			break;
		}
		
	}
	
	//==================================================================	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithTitleBar(R.layout.tab_merchant_type_layout);
        getTitleBar().showLeftItem();
        findViewById(R.id.main_layout).setBackgroundResource(R.drawable.title_arrow_refresh);
        
		Bundle extras	= getIntent().getExtras();
        // Without extras, typeIndex stays 0. With extras, the title is blanked until the type list
        // reply sets it.
        if(extras != null)
        {
        	 typeIndex		= extras.getInt("id");
        	 titleBar.setTitle("");
        }
        
        getTitleBar().showSearchItem();
        
        footer = new StatusView(this, this);
        
		emptyView = findViewById(R.id.layout_empty);
		emptyView.setVisibility(View.GONE);
		
		
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnScrollListener(this);
		
		// The footer is added before setAdapter, as older Android versions require for list
		// footers.
		if(listView.getFooterViewsCount() <= 0)
			listView.addFooterView(footer.getRootView());
		
		adapter = new MerchantGridAdapter(this, merchants);
		listView.setAdapter(adapter);
		
		typeSpinner = (Spinner)findViewById(R.id.spinner_type);
		typeSpinner.setOnItemSelectedListener(this);
		
		// This local adapter shadows the merchant adapter field and only feeds the sort spinner.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
				R.array.arr_sort_num, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner spinner = (Spinner)findViewById(R.id.spinner_sort_num);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setSelection(0);
		
		
		ArrayAdapter<CharSequence> orderAdapter = ArrayAdapter.createFromResource(this, 
				R.array.arr_sort_order, R.layout.spinner_item);
		orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner orderSpinner = (Spinner)findViewById(R.id.spinner_order_type);
		orderSpinner.setAdapter(orderAdapter);
		// Position 2 differs from sortIndex 0, so the spinner's first onItemSelected callback
		// resets the list and starts a new load. That load cancels the one begun below.
		orderSpinner.setSelection(2);
		orderSpinner.setOnItemSelectedListener(this);
		
		// Starts the first page load with the initial filters.
		loadMerchants();
		
		getTitleBar().setOnTitleBarItemClickListener(this);
		
	}
		//====================================================================================
    
    @Override
	// Creates the menu items 
	public boolean onCreateOptionsMenu (Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// Item 1000 is handled in onOptionsItemSelected as a full reset and reload.
    	menu.add(0, 1000, 0, R.string.menu_refresh);
    	
    	return true; 
    } 
    
    
    @Override
	// Reacts to a menu item being selected 
	public boolean onOptionsItemSelected (MenuItem item) { 
		switch (item.getItemId ()) {
		case 1000:
			resetList();
			loadMerchants();
			break;
			
		}
		
		return super.onOptionsItemSelected(item);
    }
	
	@Override
    protected void onDestroy() {
		
		// The running load is stopped before the list it fills is cleared.
		SimpleJsonTask.cancelTask(loadTask);
		merchants.clear();
		super.onDestroy();
	}
	
	//==========================================================================

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_type:
		{
			// Each spinner reloads only when its value really changes, which also filters the
			// callback Android fires on first layout. resetList runs before the field is updated
			// and loadMerchants after it.
			if(typeIndex !=  position)
			{
				resetList();
				typeIndex		= position;
				loadMerchants();
				
				try {
					// If the type list has not arrived (merTypes null) or the position is out of
					// range, the exception blanks the title.
					titleBar.showTitleText(merTypes.get(typeIndex).getTypeName());
				} catch (Exception e) {
					titleBar.showTitleText("");
				}
				
			}
		}
		break;

		case R.id.spinner_sort_num:
		{
			// The position is mapped through GlobalBuffer.refreshIntervals, and the mapped value
			// is compared and stored.
			if(distance !=  GlobalBuffer.refreshIntervals[position])
			{ 
				resetList();
				distance		= GlobalBuffer.refreshIntervals[position];
				loadMerchants();
			}
		}
		break; 
		
		case R.id.spinner_order_type:
		{
			if(sortIndex !=  position)
			{
				resetList();
				sortIndex		= position;
				loadMerchants();
			}
		}
		break; 
			
		default:
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(listView == view)
		{
			boolean lazyLoad = false;
			// State 2 is AbsListView.SCROLL_STATE_FLING. Icons get lazy loading while flinging and
			// lose it on any other state.
			if(scrollState == SCROLL_STATE_FLING)
			{
				lazyLoad = true;
			}
			int i = view.getChildCount();
			for(int j = 0; j < i; j++)
				try
				{
					// Each row holds three icon slots (cell1 to cell3). A row without these
					// layouts throws, and the catch ends the pass for the remaining rows.
					AsyncImageView iv = (AsyncImageView)view.getChildAt(j).findViewById(R.id.cell1).findViewById(R.id.logo);
					AsyncImageView iv2 = (AsyncImageView)view.getChildAt(j).findViewById(R.id.cell2).findViewById(R.id.logo);
					AsyncImageView iv3 = (AsyncImageView)view.getChildAt(j).findViewById(R.id.cell3).findViewById(R.id.logo);
					
					if(iv != null)
					{
						iv.setLazyLoad(lazyLoad);
					}
					
					if(iv2 != null)
					{
						iv2.setLazyLoad(lazyLoad);
					}
					
					if(iv3 != null)
					{
						iv3.setLazyLoad(lazyLoad);
					}
				}
				catch(Exception e)
				{
					return;
				}

			return;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int position, int count, int total) {
		
		// last counts list rows, footer included, from the first visible row through the visible
		// ones.
		int last	= position + count;
		
		if(merchants != null 
			&&
			merchants.size() > 0
			&&
			!SimpleJsonTask.isRunning(loadTask)){
			
			// each list row shows three merchants
			int maxsize	= 0;
			// Rows are the merchant count divided by 3, rounded up: 31 merchants give 11 rows, 30
			// give 10.
			if(merchants.size() % 3 == 0)
				maxsize	= merchants.size() / 3;
			else 
				maxsize = merchants.size() / 3 + 1;
			
			// With 30 merchants (10 rows), first visible row 5 and 6 visible gives last = 11 ≥ 9,
			// so the next page loads if hasMore is true.
			if(last >= maxsize - 1)
			{
				if(hasMore)
				{
					loadMerchants();
				}
			}
			
		}
		
	}

	@Override
	public void onTitleBarItemClick(View item) {
		switch (item.getId()) {
			case R.id.left_container:
				finish();	
			break;
			case R.id.search_container:
				// The search opens through an implicit intent action, with searchtype 1.
				Intent destIntent = new Intent("zalleria_all_search");
				destIntent.putExtra("searchtype", 1);
				startActivity(destIntent);
			break;
		}
	}
}
