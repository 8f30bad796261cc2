/*
 * Builds Shop objects from an array the caller takes out of its reply, so the same parser serves
 * any array of shop objects. A null array yields an empty list. Missing fields read as "" or 0.
 */
package com.zalleria.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A merchant's shop, from the 910 reply's "rec" and the 107 reply's "shoplist": shopid, shopname,
 * addr, phone, lat, lng and distance (metres).
 */
public class Shop {
	private int id;
	private String name;
	private String addr;
	private String phone;
	/**
	 * Coordinates stay as the strings sent; any numeric use needs the caller to parse them.
	 */
	private String lat;
	private String lng;
	private int distance;

	public static ArrayList<Shop> getShops(JSONArray rec) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		for (int i = 0; rec != null && i < rec.length(); i++) {
			JSONObject o = rec.optJSONObject(i);
			Shop shop = new Shop();
			shop.id = o.optInt("shopid");
			shop.name = o.optString("shopname");
			shop.addr = o.optString("addr");
			shop.phone = o.optString("phone");
			shop.lat = o.optString("lat");
			shop.lng = o.optString("lng");
			// optInt truncates a fractional value, so 120.7 metres is stored as 120.
			shop.distance = o.optInt("distance");
			shops.add(shop);
		}
		return shops;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getPhone() {
		return phone;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getDistance() {
		return distance;
	}
}
