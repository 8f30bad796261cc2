/*
 * Parses the "rec" array of a JSON response into EventItem records holding event id, name, coupon
 * id and use date strings, which EventAdapter reads to choose each row's layout. Use counts are
 * not read from JSON and stay 0 until setUseCount is called.
 */
package com.zalleria.func.event;

import com.zalleria.entity.BaseJsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventItem extends BaseJsonResult {
	static List<String> recordIds = null;
	private String eventId;
	private String eventName;
	private String couponId;
	private String useDate;
	/**
	 * Shown as the count text of a used-entry row in EventAdapter.
	 */
	int useCount; 

	public EventItem() {
		
	}
	
	//creates an entry that only carries the use date value
	public	EventItem(String useDate) {
		// The argument is stored as the use date, not the coupon id, so such an entry matches
		// headerDates in EventAdapter.
		this.useDate = useDate; 
	}
	
	public static ArrayList<EventItem> parseList(JSONObject jsonObj) throws JSONException {
		ArrayList<EventItem> events = new ArrayList<EventItem>();
		
		// optJSONArray yields null when "rec" is absent or not an array, and then an empty list is
		// returned rather than null.
		JSONArray array = jsonObj.optJSONArray("rec");
		if (array != null) {
			recordIds = new ArrayList<String>();
			for (int i=0; i<array.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object, which
				// aborts the whole parse instead of skipping that element.
				JSONObject item = array.getJSONObject(i);
				EventItem event = new EventItem();
				event.eventId = item.optString("eid");
				// optString gives an empty string for a missing key, so a record without "ename"
				// passes EventAdapter's TextUtils.isEmpty test.
				event.eventName = item.optString("ename");
				event.couponId = item.optString("usecouponid");
				event.useDate = item.optString("usedate");
				events.add(event);
			}
		}
		
		return events;
	}
	
	
	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getUseDate() {
		return useDate;
	}

	@Override
	public String toString() {
		return "MerStoreHistoryJob [eid=" + eventId + ", ename="
				+ eventName + ", usecouponid=" + couponId
				+ ", usedate=" + useDate + "]";
	}

}
