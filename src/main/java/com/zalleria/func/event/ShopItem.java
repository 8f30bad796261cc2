/*
 * Parses the "rec" array of a JSON response into ShopItem records with a shop id, name, address
 * and coordinates. Only the id and name are exposed through getters, and toString includes all
 * five fields.
 */
package com.zalleria.func.event;

import com.zalleria.entity.BaseJsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopItem extends BaseJsonResult {
	private long shopId;
	private String shopName;
	private String address;
	/**
	 * Coordinates are kept as the raw "lng" and "lat" strings, not parsed into numbers, and an
	 * absent key leaves an empty string.
	 */
	private String longitude;
	private String latitude;

	public ShopItem() {
		
	}
	
	public static ArrayList<ShopItem> parseList(JSONObject jsonObj) throws JSONException {
		ArrayList<ShopItem> events = new ArrayList<ShopItem>();
		
		// A missing or non-array "rec" gives an empty list rather than null.
		JSONArray array = jsonObj.optJSONArray("rec");
		if (array != null) {
			for (int i=0; i<array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ShopItem shop = new ShopItem();
				shop.address = item.optString("addr");
				shop.latitude = item.optString("lat");
				shop.longitude = item.optString("lng");
				// optLong returns 0 when "shopid" is absent or not numeric, so such entries get id
				// 0.
				shop.shopId = item.optLong("shopid");
				shop.shopName = item.optString("shopname");
				events.add(shop);
			}
		}
		
		return events;
	}

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	
	@Override
	public String toString() {
		return "MerStoreJob [shopid=" + shopId + ", shopname="
				+ shopName + ", addr=" + address
				+ ", lng=" + longitude + ", lat=" + latitude + "]";
	}

}
