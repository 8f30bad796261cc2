/*
 * Represents a merchant in lists and builds such lists from JSON replies. getBrandList reads one
 * "rec" array and prefixes every logo with "weburl". getSearchList reads a member array and a
 * non-member array and puts a header entry with a negative id and a localized title before each.
 * It prefixes logos and card pictures with the reply's base addresses. getMerchant maps a single
 * JSON object and is reused for every search row.
 */
package com.zalleria.entity;

import android.content.Context;

import com.zalleria.R;
import com.zalleria.helper.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchant implements Serializable {
	private static final long serialVersionUID = 3371517015387707369L;
	private int id = 0;
	private String name = "";
	private int type = 0;
	private String logo = "";
	private int merecount;
	private String cardPic = "";
	private int events = 0;
	private int totalevent;
	private boolean iscardico;
	private boolean isMember = false;
	/**
	 * hasCard starts true, but getMerchant overwrites it with optBoolean, which yields false when
	 * "iscard" is missing.
	 */
	private boolean hasCard = true;
	private boolean isAdded = false;

	public Merchant() {
	}

	public Merchant(int id, String name) {
		setId(id);
		setName(name);
	}

	public static ArrayList<Merchant> getBrandList(JSONObject obj) throws JSONException {
		ArrayList<Merchant> results = new ArrayList<Merchant>();

		// When JsonHelper.isSuccess returns false, the result is an empty list rather than an
		// error.
		if (JsonHelper.isSuccess(obj)) {
			// getString and getJSONArray throw JSONException when their key is absent. The per-row
			// fields use opt calls, which default to 0, false or an empty string.
			String weburl = obj.getString("weburl");
			JSONArray jsonarrRec = obj.getJSONArray("rec");

			if (jsonarrRec != null) {
				for (int i = 0; i < jsonarrRec.length(); i++) {
					JSONObject jsonObj = jsonarrRec.getJSONObject(i);
					Merchant merchant = new Merchant();
					merchant.setId(jsonObj.optInt("merno"));
					merchant.setName(jsonObj.optString("mername"));
					// The logo is stored as weburl followed by the relative path, e.g. "img/" and
					// "a.png" give "img/a.png".
					merchant.setLogo(weburl + jsonObj.optString("merlogo"));
					// The count comes from totalevent but is stored in events, not in the
					// totalevent field.
					merchant.setEvents(jsonObj.optInt("totalevent"));					
					merchant.setIscardico(jsonObj.optBoolean("iscardico"));
					results.add(merchant);
				}
			}
		}

		return results;
	}
	
	public static Merchant getMerchant(JSONObject json) {
		Merchant merchant = new Merchant();
		merchant.setId(json.optInt("merno"));
		merchant.setName(json.optString("mername"));
		merchant.setLogo(json.optString("merlogo"));
		merchant.setCardPic(json.optString("cardpic"));
		// Single-object replies carry the event count under ecount rather than totalevent.
		merchant.setEvents(json.optInt("ecount"));
		merchant.setHasCard(json.optBoolean("iscard"));
		merchant.setMember(json.optBoolean("ismember"));
		merchant.setIscardico(json.optBoolean("iscardico"));
		return merchant;
	}

	/**
	 * The returned list mixes headers and merchants. Element 0 is the member header with id -1,
	 * then come the member rows, then the non-member header with id -2, then the non-member rows.
	 * With 2 member rows and 1 non-member row the list has 5 entries. If the reply is not a
	 * success, the list is empty and has no headers.
	 */
	public static ArrayList<Merchant> getSearchList(Context context, JSONObject json) throws JSONException {
		ArrayList<Merchant> members = new ArrayList<Merchant>();

		if (JsonHelper.isSuccess(json)) {
			// optString gives an empty base when a key is missing, which leaves the paths
			// unprefixed.
			String weburl1 = json.optString("weburl1");
			String weburl2 = json.optString("weburl2");
			JSONArray rec1 = json.getJSONArray("rec1");
			JSONArray rec2 = json.getJSONArray("rec2");

			// 会员商家列表
			members.add(new Merchant(-1, context.getString(R.string.search_merchants_member)));
			if (rec1 != null) {
				for (int i = 0; i < rec1.length(); i++) {
					Merchant merchant = getMerchant(rec1.getJSONObject(i));
					merchant.setLogo(weburl1 + merchant.getLogo());
					// isMember is set by which array the row came from, overriding the ismember
					// value that getMerchant read.
					merchant.setMember(true);
					members.add(merchant);
				}
			}

			// 非会员商家列表
			members.add(new Merchant(-2, context.getString(R.string.search_merchants_not_member)));
			if (rec2 != null) {
				for (int i = 0; i < rec2.length(); i++) {
					Merchant merchant = getMerchant(rec2.getJSONObject(i));
					// Non-member logos also take weburl1; only the card pictures use weburl2.
					merchant.setLogo(weburl1 + merchant.getLogo());
					merchant.setCardPic(weburl2 + merchant.getCardPic());
					merchant.setMember(false);
					members.add(merchant);
				}
			}
		}

		return members;
	}
	
	public String getCardPic() {
		return cardPic;
	}

	public int getEvents() {
		return events;
	}

	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public int getMerecount() {
		return merecount;
	}

	public String getName() {
		return name;
	}

	public int getTotalevent() {
		return totalevent;
	}

	public int getType() {
		return type;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public boolean isHasCard() {
		return hasCard;
	}

	public boolean isIscardico() {
		return iscardico;
	}
	
	public boolean isMember() {
		return isMember;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}

	public void setEvents(int events) {
		this.events = events;
	}

	public void setHasCard(boolean hasCard) {
		this.hasCard = hasCard;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIscardico(boolean iscardico) {
		this.iscardico = iscardico;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	public void setMerecount(int merecount) {
		this.merecount = merecount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalevent(int totalevent) {
		this.totalevent = totalevent;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BrandId:" + id + ", BrandName:" + name + ", logo:" + logo + ", BrandType:" + type;
	}
}
