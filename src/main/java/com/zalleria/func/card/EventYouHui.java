/*
 * Lists a merchant's offers in pages of 20 and opens an offer's detail on tap. loadEvents starts a
 * SimpleJsonTask, and the request is built in getRequestUrl from offset and merNo, which comes
 * from the merno extra. onArrayResult appends each page, advances offset and sets hasMore.
 * onScroll asks for the next page near the end of the list, a footer StatusView shows error with
 * retry, and a detail screen returning 106 removes the tapped offer.
 */
package com.zalleria.func.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.TaskResult;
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
 * 店内优惠 主要显示商店内部优惠的商品。
 * 在此页面可看到商品详情。
 */
public class EventYouHui extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,
    android.widget.AdapterView.OnItemClickListener,
    ResultListener {

  private int merNo;
  private SimpleJsonTask loader;
  
  private ArrayList<EventInfo> events = new ArrayList<EventInfo>();
  private EventListAdapter adapter;

  private ListView listView;
  private StatusView footer;
  /**
   * Start of the next page to request; advanced only after a full page of 20.
   */
  private int offset = 0;
  private LinearLayout emptyLayout;
  /**
   * True only after the last reply held exactly 20 offers.
   */
  private boolean hasMore =false;
  
  /**
   * Position tapped last; removed when its detail returns result 106.
   */
  private int selectedPosition =0;

  /**
   * Cancels any running load so only one request is in flight, and resets the footer with
   * showContent.
   */
  private void loadEvents(){
    SimpleJsonTask.cancelTask(loader);
    this.footer.showContent();
    this.loader = new SimpleJsonTask(this.handler,this);
    this.loader.execute();
  }

  @Override
  public final String getRequestUrl() {
    return JsonHelper.toJsonArray(JsonRequests.buildMerchantList(offset,this.merNo));
  }

  @Override
  public final void onSuccess(TaskResult result) {
    super.onSuccess(result);
  }

  /**
   * Failure shows the error footer; retrying requests the same offset, since offset advances only
   * on success.
   */
  @Override
  public final void onResult(Object obj) {
    this.footer.showError();
  }

  @Override
  public final void onArrayResult(JSONArray array) throws JSONException {
    for (int i = 0; i < array.length(); i++)
    {
      JSONObject obj = array.getJSONObject(i);
      switch (obj.optInt("id"))
      {
        case 106:
          if (JsonHelper.isSuccess(obj))
          {
            ArrayList<EventInfo> newEvents=new ArrayList<EventInfo>();
            // epic is prefixed with weburl2 and merlogo with weburl to form the picture and logo
            // URLs.
            String weburl = obj.optString("weburl");
            String weburl2 = obj.optString("weburl2");

            long count=obj.optLong("count");
            // This local events is the page's rec array; the list field is reached as this.events.
            JSONArray events = obj.optJSONArray("rec");
            if (events != null)
            {
              for (int m = 0; m < events.length(); m++)
              {
                JSONObject event = events.getJSONObject(m);
                EventInfo info = new EventInfo();
                info.setEventName(event.optString("ename"));
                info.setEndDate(event.optString("eedate"));
                info.setEventNo(event.optInt("eid"));
                info.setPicUrl(weburl2+ event.optString("epic"));
                info.setStartDate(event.optString("esdate"));
                info.setEventTypeId(event.optInt("etid"));
                info.setEventTime(event.optLong("etime"));
                info.setFavorite(event.optBoolean("isfav"));
                info.setMerchantLogo(weburl + event.optString("merlogo"));
                info.setMerchantName(event.optString("mername"));
                info.setMerchantNo(event.optLong("merno"));
                info.setParticipantCount(event.optLong("pcount"));
                newEvents.add(info);
              }
            }

            // Empty page: paging stops and the footer goes; if nothing was ever loaded, the empty
            // layout replaces the list.
            if(newEvents.size() == 0){
            	
              this.hasMore =false;
              if(listView.getFooterViewsCount() > 0){
            	  
                listView.removeFooterView(footer.getRootView());
              }
              if(this.events.size()==0){
            	  
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
              }
            }else if(newEvents.size() == 20){
            	
              offset += 20;
              this.hasMore =true;
            }else{
            	
              this.hasMore =false;
              if(this.listView.getFooterViewsCount() >0){
            	  
                listView.removeFooterView(this.footer.getRootView());
              }
            }
            
            this.events.addAll(newEvents);
            adapter.notifyDataSetChanged();
            // Only the temporary list is cleared; its items stay in this.events.
            newEvents.clear();
          }else{
        	  
            MessageHelper.showMessage(this,obj.optString("returnreason"));
          }
          break;
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode,int resultCode,Intent data){
    super.onActivityResult(requestCode,resultCode,data);
    // A detail screen returning 106 drops the offer at selectedPosition.
    if(resultCode == 106 && events != null && events.size()>0){
      this.events.remove(this.selectedPosition);
      this.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId())
    {
      case R.id.backBtn:
        finish();
        break;
      // try again事件。
      case R.id.tryAgain:
      case R.id.errretry:
          this.loadEvents();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.card_you_hui_activity);

    footer = new StatusView(this,this);

    merNo = this.getIntent().getIntExtra("merno", 0);

    listView = (ListView) this.findViewById(R.id.fragmentEventList);
    emptyLayout = (LinearLayout) this.findViewById(R.id.eventEmptyLayout);
    emptyLayout.setVisibility(View.GONE);

    if(listView.getFooterViewsCount()<=0){
    	
    	// Not selectable: the loading or error row is no offer, so it gives no item click.
    	listView.addFooterView(footer.getRootView(), null, false);
    }

    adapter = new EventListAdapter(this,events);
    listView.setAdapter(adapter);

    this.loadEvents();

    this.findViewById(R.id.backBtn).setOnClickListener(this);
    
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    SimpleJsonTask.cancelTask(loader);
  }

  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {

    this.selectedPosition = position;
    int itemEventNo = 0, eventType = 0;
    // The footer row is not selectable, so position indexes events.
    itemEventNo = events.get(position).getEventNo();

    eventType = events.get(position).getEventTypeId();

    Intent intent = new Intent(this, EventDetail.class);
    intent.putExtra("eventid", itemEventNo);
    intent.putExtra("eventtype", eventType);
    startActivityForResult(intent,106);
  }

  /**
   * Loads the next page when the last visible item reaches the estimated last row, hasMore is set
   * and no load is running. rowCount is the offer count divided by 3, rounded up: 20 offers give 7
   * rows, so loading starts once firstVisibleItem plus visibleItemCount reaches 6.
   */
  @Override
  public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
    int lastItem = firstVisibleItem + visibleItemCount;
    if (events != null && events.size() > 0)
    {
      if (!SimpleJsonTask.isRunning(loader))
      {
        int rowCount = events.size() % 3 == 0 ? events.size() / 3 : events.size() / 3 + 1;
        // the load more index.
        int loadMoreIndex = rowCount - 1;

        if (lastItem >= loadMoreIndex && this.hasMore)loadEvents();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view,int scrollState) {
  }
}
