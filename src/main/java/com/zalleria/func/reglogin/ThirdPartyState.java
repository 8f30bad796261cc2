/*
 * Holds one third-party account's state as parsed from a JSON reply: token and secret, login,
 * share and end flags, a right string and a type number. parseList turns each object in the
 * reply's rec array into one instance.
 */
package com.zalleria.func.reglogin;

import com.zalleria.entity.BaseJsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPartyState extends BaseJsonResult {

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public boolean isEnd() {
		return ended;
	}

	public int getType() {
		return type;
	}

	public static ArrayList<ThirdPartyState> parseList(JSONObject object)
			throws JSONException {
		ArrayList<ThirdPartyState> list = new ArrayList<ThirdPartyState>();
		// A missing rec array yields an empty list. Missing keys fall back to the opt defaults:
		// empty string, false and 0.
		JSONArray array = object.optJSONArray("rec");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ThirdPartyState state = new ThirdPartyState();
				state.ended = item.optBoolean("isend");
				state.loggedIn = item.optBoolean("islogin");
				state.shared = item.optBoolean("isshare");
				state.token = item.optString("token");
				state.tokenSecret = item.optString("tokensecret");
				state.type = item.optInt("type");
				state.right = item.optString("right");
				list.add(state);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		// The printed label is GetThirdState rather than the class name.
		return "GetThirdState [token=" + token + ", tokensecret=" + tokenSecret
				+ ", islogin=" + loggedIn + ", isshare=" + shared + ", isend="
				+ ended + ", right=" + right + ", type=" + type + "]";
	}

	private String token;
	private String tokenSecret;
	private boolean loggedIn;
	private boolean shared;
	private boolean ended;
	private String right;
	private int type;

}
