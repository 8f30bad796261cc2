package com.zalleria.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card catalog (folder): T_Catalog row (name, catid, flag; flag 1 = deleted here, not yet
 * synced) and an element of the 203 reply's "rec" (catid, name, flag).
 */
public class Catalog {
	private String name;
	private int id = -1;
	private int flag;

	public Catalog() {
	}

	public Catalog(String name) {
		this.name = name;
	}

	public static ArrayList<Catalog> getCatalogs(JSONObject obj) {
		ArrayList<Catalog> list = new ArrayList<Catalog>();
		JSONArray rec = obj.optJSONArray("rec");
		for (int i = 0; rec != null && i < rec.length(); i++) {
			JSONObject o = rec.optJSONObject(i);
			Catalog cat = new Catalog(o.optString("name"));
			cat.setId(o.optInt("catid", -1));
			cat.setFlag(o.optInt("flag"));
			list.add(cat);
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
