/*
 * Holds one followed merchant and parses a response's rec array into a list of them. Its getters
 * expose the parsed fields, which AttentionAdapter uses to draw each row.
 */
package com.zalleria.func.personcenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyAttention extends BaseJsonJob{

	private int merno;
	private String name;
	private String logo;
	private String text;
	private long followNum;
	
	public static ArrayList<MyAttention> parseList(JSONObject response) throws JSONException{
		ArrayList<MyAttention> attentions = new ArrayList<MyAttention>();
		// The response-level weburl is read once and prepended to every entry's merlogo to form
		// logo.
		String webUrl = response.optString("weburl");
		JSONArray attentionArr = response.optJSONArray("rec");
		// A missing rec array yields an empty list, not null. A non-object element makes
		// getJSONObject throw the JSONException this method declares.
		if (attentionArr != null) {
			for(int i = 0; i < attentionArr.length(); i++){
				JSONObject json = attentionArr.getJSONObject(i);
				MyAttention attent = new MyAttention();
				attent.followNum = json.optLong("follownum");
				attent.logo = webUrl + json.optString("merlogo");
				attent.name = json.optString("mername");
				attent.merno = json.optInt("merno");
				attent.text = json.optString("mertext");
				attentions.add(attent);
			}
		}
		return attentions;
	}

	public final int getMerno() {
		return merno;
	}

	public final String getName() {
		return name;
	}

	public final String getLogo() {
		return logo;
	}

	public final String getText() {
		return text;
	}

	public final long getFollowNum() {
		return followNum;
	}

	@Override
	public final String toString() {
		return "MyAttention [merno=" + merno + ", mername=" + name
				+ ", merlogo=" + logo + ", mertext=" + text + ", follownum="
				+ followNum + "]";
	}
	
}
