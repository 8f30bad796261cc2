/*
 * Represents a membership card built from server JSON and kept in lists ordered by merchant name.
 * getCard maps one JSON object onto the fields and computes sortKey and initials from the merchant
 * name through PinyinHelper. getCards runs it over every element of the response's rec array,
 * prefixes each background URL with the response's weburl, and sorts the result. Sorting, there
 * and in sortCards, uses one shared ComparatorInitials that compares the initials field with a
 * Collator, so a card needs initials set before it is sorted.
 */
package com.zalleria.entity;

import com.zalleria.helper.JsonHelper;
import com.zalleria.util.PinyinHelper;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡。
 * 
 */
public class Card implements Serializable {
	private static final long serialVersionUID = -5171889235879685032L;

	/**
	 * Taken from the boolean cardtype key in getCard.
	 */
	private boolean isZalleria;

	private String addTime;
	private String bgUrl;
	private int catid;
	private String editTime;
	private int id;
	private String merpointinfo; // 商家积分折扣描述
	private int merno;

	private int points;
	private String sortKey = "";
	public Card() {
	}
	public Card(String mername) {
		this.mername = mername;
	}
	private int barType;
	private String benefit;
	private String cardname;
	private String cardno;
	private int cardtypenew;
	private String cardurl2;
	/**
	 * Starts as an empty string; getCard does not set it.
	 */
	private String expire = "";
	private String expireddate;
	private boolean isactive;
	private boolean ishandpick;
	private boolean isincardbag;
	private boolean ismodify;
	private boolean issbcode;
	private String level;
	private String mername;
	private String name;
	/**
	 * Lower-cased pinyin of the merchant name, package-private so ComparatorInitials reads it
	 * directly; the Card(String) constructor leaves it null.
	 */
	String initials;

	/**
	 * Shared by getCards and sortCards; it holds no state, so one instance serves every sort.
	 */
	private static ComparatorInitials comparator = new ComparatorInitials();

	private String owner = "";

	/**
	 * @param response
	 * @param parseActive
	 *            是否解析isactive字段。
	 * @return
	 * @throws JSONException
	 */
	public static Card getCard(JSONObject response, boolean parseActive)
			throws JSONException {

		// Keys read with opt fall back to 0, an empty string or false when absent, while
		// cardtypenew, ishandpick, ismodify and expireddate use get and throw JSONException if the
		// key is missing or has the wrong type.
		Card card = new Card();

		card.setId(response.optInt("usercardid"));
		card.setMerno(response.optInt("merno"));
		card.setMername(response.optString("mername"));
		card.setSortKey(PinyinHelper.toPinyin(card.getMername()));
		card.setName(response.optString("cardname"));
		card.setCardno(response.optString("cardno"));
		card.setLevel(response.optString("cardlevel"));
		card.setPoints(response.optInt("cardpoint"));
		card.setBenefit(response.optString("cardbenefit"));
		card.setZalleria(response.optBoolean("cardtype"));
		card.setBgUrl(response.optString("cardurl"));
		card.setIsincardbag(response.optBoolean("isincardbag"));
		card.setBarType(response.optInt("bartype"));

		card.setCardtypenew(response.getInt("cardtypenew"));
		card.setIshandpick(response.getBoolean("ishandpick"));
		card.setIsmodify(response.getBoolean("ismodify"));
		card.setExpireddate(response.getString("expireddate"));
		card.setMerpointinfo(response.optString("merpointinfo"));
		card.setCatid(response.optInt("catid"));
		// isactive is read only on request; when skipped the field stays false, and when requested
		// a missing key throws.
		if (parseActive) {
			card.setIsactive(response.getBoolean("isactive"));
		}
		// sortKey keeps the pinyin as returned while initials holds its lower-cased form, so
		// ordering ignores case: if toPinyin returned "Abc", sortKey would be "Abc" and initials
		// "abc".
		card.setInitials(PinyinHelper.toPinyin(card.getMername()).toLowerCase());

		return card;
	}

	public static ArrayList<Card> getCards(JSONObject response)
			throws JSONException {
		ArrayList<Card> cards = new ArrayList<Card>();
		// A failed response yields an empty list. On success, weburl and rec are required, since
		// getString and getJSONArray throw if either is missing. Each element is parsed with
		// isactive included.
		if (JsonHelper.isSuccess(response)) {
	        final String webUrl = response.getString("weburl");
	        final JSONArray rec = response.getJSONArray("rec");
			if (rec != null) {
				for (int i = 0, len = rec.length(); i < len; i++) {
					JSONObject jsonObj = rec.getJSONObject(i);

					Card card = getCard(jsonObj, true);

					// Plain string concatenation: a weburl of "base/" and a cardurl of "a.png"
					// give "base/a.png".
					card.setBgUrl(webUrl + card.getBgUrl());

					cards.add(card);
				}
			}
		}

		// Cards are sorted only after all have been parsed, so the caller receives the list
		// already ordered by initials; an empty list passes through unchanged.
		Collections.sort(cards, comparator);

		return cards;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Sorts the given list in place and returns the same reference; a null or empty list is
	 * returned untouched.
	 */
	public static ArrayList<Card> sortCards(ArrayList<Card> listOfCard) {
		if (listOfCard != null && listOfCard.size() > 0) {
			Collections.sort(listOfCard, comparator);
		}
		return listOfCard;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getBarType() {
		return barType;
	}

	public String getBenefit() {
		return benefit;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public String getCardname() {
		return cardname;
	}

	public String getCardno() {
		return cardno;
	}

	public int getCardtypenew() {
		return cardtypenew;
	}

	public String getCardurl2() {
		return cardurl2;
	}

	/**
	 * getCatId and getCatid read the same field, as do setCatId and setCatid.
	 */
	public int getCatId() {
		return catid;
	}

	public int getCatid() {
		return catid;
	}

	public String getEditTime() {
		return editTime;
	}

	public String getExpire() {
		return expire;
	}

	public String getExpireddate() {
		return expireddate;
	}

	public int getId() {
		return id;
	}

	public String getInitials() {
		return initials;
	}

	public String getLevel() {
		return level;
	}

	public String getMername() {
		return mername;
	}

	public int getMerno() {
		return merno;
	}

	public String getMerpointinfo() {
		return merpointinfo;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public int getPoints() {
		return points;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * Same value as isIsincardbag.
	 */
	public boolean isInCardBag() {
		return isincardbag;
	}

	public boolean isIsactive() {
		return isactive;
	}

	public boolean isIshandpick() {
		return ishandpick;
	}

	public boolean isIsincardbag() {
		return isincardbag;
	}

	public boolean isIsmodify() {
		return ismodify;
	}

	public boolean isIssbcode() {
		return issbcode;
	}

	public boolean isZalleria() {
		return this.isZalleria;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setBarType(int barType) {
		this.barType = barType;
	}

	public void setBenefit(String benefit) {
		this.benefit = benefit;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCardtypenew(int cardtypenew) {
		this.cardtypenew = cardtypenew;
	}

	public void setCardurl2(String cardurl2) {
		this.cardurl2 = cardurl2;
	}

	public void setCatId(int catid) {
		this.catid = catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setExpireddate(String expireddate) {
		this.expireddate = expireddate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setIsactive(boolean isactive) {
		this.isactive = isactive;
	}

	public void setIshandpick(boolean ishandpick) {
		this.ishandpick = ishandpick;
	}

	public void setIsincardbag(boolean isincardbag) {
		this.isincardbag = isincardbag;
	}

	public void setIsmodify(boolean ismodify) {
		this.ismodify = ismodify;
	}

	public void setIssbcode(boolean issbcode) {
		this.issbcode = issbcode;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}
	public void setMerpointinfo(String merpointinfo) {
		this.merpointinfo = merpointinfo;
	}
	public void setZalleria(boolean isZalleria) {
		this.isZalleria = isZalleria;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Orders cards by initials using the default-locale Collator, obtained on each comparison, so
	 * order follows that locale's collation rules rather than raw character codes.
	 */
	public static class ComparatorInitials implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			return Collator.getInstance().compare(o1.initials, o2.initials);
		}
	}
}
