/*
 * Parses usage history records from a JSON reply. parseScanHistoryDetails reads the "rec" array
 * and copies each element's keys into a new ScanHistoryDetail, keeping array order. Missing string
 * keys become "" and missing numbers 0, since every read uses the opt methods.
 */
package com.zalleria.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已使用卡和已使用优惠的使用记录
 * 
 */
public class ScanHistoryDetail {

	private String barcode;
	private String date;
	private int eventId;
	private String eventName;
	private String invoiceId;
	private int shopId;
	private String shopName;
	private String useRecordId;
	private String user;

	/**
	 * Unlike RecommendMerchant.getMerRecommends this declares no JSONException; a null obj throws
	 * NullPointerException at the first read.
	 */
	public static ArrayList<ScanHistoryDetail> parseScanHistoryDetails(
			JSONObject obj) {
		ArrayList<ScanHistoryDetail> scanHistoryDetails = new ArrayList<ScanHistoryDetail>();
		JSONArray historybyuser = obj.optJSONArray("rec");

		// A missing "rec", a non-array value or an empty array all give an empty list.
		if (historybyuser != null && historybyuser.length() > 0) {
			for (int i = 0; i < historybyuser.length(); i++) {
				// optJSONObject returns null for an element that is not an object, and the
				// following optString call then throws NullPointerException.
				JSONObject temp = historybyuser.optJSONObject(i);

				ScanHistoryDetail scanHistoryDetail = new ScanHistoryDetail();

				scanHistoryDetail.setDate(temp.optString("date"));

				scanHistoryDetail.setEventId(temp.optInt("eid"));
				scanHistoryDetail.setEventName(temp.optString("ename"));
				// Several keys differ from the field names: "mobile" fills user, "usebcode"
				// barcode, "usecouponid" useRecordId and "invoiceno" invoiceId.
				scanHistoryDetail.setUser(temp.optString("mobile"));
				scanHistoryDetail.setBarcode(temp.optString("usebcode"));
				scanHistoryDetail.setUseRecordId(temp.optString("usecouponid"));
				scanHistoryDetail.setInvoiceId(temp.optString("invoiceno"));
				scanHistoryDetail.setShopName(temp.optString("shopname"));
				// Read with optInt, so a missing or non-numeric "shopid" becomes 0.
				scanHistoryDetail.setShopId(temp.optInt("shopid"));

				scanHistoryDetails.add(scanHistoryDetail);

			}
		}
		return scanHistoryDetails;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getDate() {
		return date;
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getUseRecordId() {
		return useRecordId;
	}

	public String getUser() {
		return user;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setUseRecordId(String useRecordId) {
		this.useRecordId = useRecordId;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
