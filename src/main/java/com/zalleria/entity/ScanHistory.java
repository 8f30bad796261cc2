/*
 * Parses a reply's "rec" array into one entry per day. A missing "rec" gives an empty list, and
 * missing fields read as "" and 0 through the opt getters.
 */
package com.zalleria.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of a shop's coupon uses, from the 911 reply's "rec": date and count.
 */
public class ScanHistory {
	private String date;
	private int count;

	public static ArrayList<ScanHistory> parseScanHistories(JSONObject obj) {
		ArrayList<ScanHistory> list = new ArrayList<ScanHistory>();
		JSONArray rec = obj.optJSONArray("rec");
		for (int i = 0; rec != null && i < rec.length(); i++) {
			JSONObject o = rec.optJSONObject(i);
			ScanHistory history = new ScanHistory();
			history.date = o.optString("date");
			history.count = o.optInt("count");
			list.add(history);
		}
		return list;
	}

	public String getDate() {
		return date;
	}

	public int getCount() {
		return count;
	}
}
