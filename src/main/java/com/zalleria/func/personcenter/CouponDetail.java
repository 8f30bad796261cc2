/*
 * Turns one server job result into a list of coupon entries and exposes their event and merchant
 * fields through read-only getters. parseCouponList is the only place the fields are filled: it
 * reads the job's "weburl" prefix and each entry of its "rec" array into a new instance. The list
 * screen calls it for each successful page and appends the result to its own list.
 */
package com.zalleria.func.personcenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CouponDetail 优惠券类
 * 
 */
public final class CouponDetail extends BaseJsonJob {

	/**
	 * 商家ID
	 */
	private long merchantNo;

	/**
	 * 商家名称
	 */
	private String merchantName;

	/**
	 * 商家logo
	 */
	private String merchantLogo;

	/**
	 * 活动ID
	 */
	private int eventId;

	/**
	 * 活动类型
	 */
	private int eventType;

	/**
	 * 活动名称
	 */
	private String eventName;

	/**
	 * 活动图片
	 */
	private String eventPicUrl;

	/**
	 * 活动参与人数
	 */
	private long personCount;

	/**
	 * 活动时间
	 */
	private long eventTime;

	/**
	 * 解析活动列表信息
	 * 
	 * @param httpTask
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<CouponDetail> parseCouponList(JSONObject httpTask)
			throws JSONException {
		// A new list is returned on every call, so callers may append or clear it without touching
		// other pages.
		ArrayList<CouponDetail> coupons = new ArrayList<CouponDetail>();
		// optString yields an empty string when "weburl" is absent, so the picture URL below then
		// becomes just the item's logo value.
		String baseUrl = httpTask.optString("weburl");
		// A missing or non-array "rec" returns null and the method returns an empty list rather
		// than failing.
		JSONArray events = httpTask.optJSONArray("rec");
		if (events != null) {
			for (int i = 0; i < events.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole page, not just that entry.
				JSONObject item = events.getJSONObject(i);
				CouponDetail coupon = new CouponDetail();
				coupon.eventId = item.optInt("eid");
				coupon.eventType = item.optInt("etid");
				coupon.eventName = item.optString("ename");
				// The picture URL is the base prefix joined directly to the item's "merlogo" value
				// with no separator added, so "img/" and "a.png" give "img/a.png".
				coupon.eventPicUrl = baseUrl
						+ item.optString("merlogo");
				// Missing numeric keys fall back to 0 through the opt getters, so 0 here means
				// either absent or really zero.
				coupon.eventTime = item.optLong("etime");
				// The logo keeps the raw "merlogo" value without the base prefix used for the
				// picture URL.
				coupon.merchantLogo = item.optString("merlogo");
				coupon.merchantName = item.optString("mername");
				coupon.merchantNo = item.optLong("merno");
				coupon.personCount = item.optLong("pcount");
				coupons.add(coupon);
			}
		}
		return coupons;
	}

	/**
	 * 获取商家名称
	 * 
	 * @return
	 */
	public final String getMerchantName() {
		return merchantName;
	}

	/**
	 * 获取活动ID
	 * 
	 * @return
	 */
	public final int getEventId() {
		return this.eventId;
	}

	/**
	 * 获取活动名称
	 * 
	 * @return
	 */
	public final String getEventName() {
		return this.eventName;
	}

	/**
	 * 获取活动图片
	 * 
	 * @return
	 */
	public final String getEventPicUrl() {
		return this.eventPicUrl;
	}

	/**
	 * 获取活动参与人数
	 * 
	 * @return
	 */
	public final long getPersonCount() {
		return this.personCount;
	}

	/**
	 * 获取活动时间
	 * 
	 * @return
	 */
	public final long getEventTime() {
		return this.eventTime;
	}

	/**
	 * 获取活动类型
	 * 
	 * @return
	 */
	public final int getEventType() {
		return this.eventType;
	}

	
	@Override
	public final String toString() {
		// Uses the JSON key names as labels so a logged entry can be matched against the server
		// response.
		StringBuilder builder = new StringBuilder();
		builder.append("CouponDetail [merno=").append(merchantNo).append(", ");
		builder.append("mername=").append(merchantName).append(", ");
		builder.append("merlogo=").append(merchantLogo).append(", ");
		builder.append("eid=").append(eventId).append(", ");
		builder.append("etid=").append(eventType).append(", ");
		builder.append("ename=").append(eventName).append(", ");
		builder.append("epic=").append(eventPicUrl).append(", ");
		builder.append("pcount=").append(personCount).append(", ");
		builder.append("etime=").append(eventTime).append("]");
		return builder.toString();
	}

}
