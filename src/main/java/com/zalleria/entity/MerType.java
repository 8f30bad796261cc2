package com.zalleria.entity;

import android.content.Context;

import com.zalleria.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A merchant type, from the 103 reply's "rec" (typeid, typename). The list starts with "all"
 * (type 0), so a spinner position is the index into it.
 */
public class MerType extends BaseJsonResult {
	private int typeid;
	private String typename;

	public static ArrayList<MerType> getMerTypes(Context context, JSONObject obj) {
		ArrayList<MerType> list = new ArrayList<MerType>();
		MerType all = new MerType();
		all.typename = context.getString(R.string.mertype_all);
		list.add(all);
		JSONArray rec = obj.optJSONArray("rec");
		for (int i = 0; rec != null && i < rec.length(); i++) {
			JSONObject o = rec.optJSONObject(i);
			MerType type = new MerType();
			type.typeid = o.optInt("typeid");
			type.typename = o.optString("typename");
			list.add(type);
		}
		return list;
	}

	public static String[] getTypeNames(ArrayList<MerType> types) {
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = types.get(i).getTypeName();
		}
		return names;
	}

	public int getTypeId() {
		return typeid;
	}

	public String getTypeName() {
		return typename;
	}
}
