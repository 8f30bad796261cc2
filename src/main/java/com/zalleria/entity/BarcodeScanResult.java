/*
 * Holds the outcome of a barcode scan: a use-record id plus an event's name, id and description.
 * The static parser fills these from a JSON response. They sit on top of the id, return code and
 * reason carried by BaseJsonResult.
 */
package com.zalleria.entity;

import org.json.JSONObject;

/**
 * 扫描条形码返回情况
 * 
 */
public class BarcodeScanResult extends BaseJsonResult {

	private String useRecordId;

	private String eventName;

	private int eventId;

	private String eventDescribe;

	public String getEventDescribe() {
		return eventDescribe;
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getUseRecordId() {
		return useRecordId;
	}

	public void setEventDescribe(String eventDescribe) {
		this.eventDescribe = eventDescribe;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setUseRecordId(String useRecordId) {
		this.useRecordId = useRecordId;
	}

	/**
	 * 解析扫描条形码返回的信息。
	 * 字段描述：<br/>
	 * 	usecouponid--扫描成功，返回useCouponID，<br/>
	 * 	ename--活动名称，<br/>
	 * 	eid--活动ID，<br/>
	 * 	edescribe--活动描述信息<br/>
	 * 
	 * @param response
	 *            返回的JSON信息。
	 */
	public static BarcodeScanResult parseBarcodeScanResult(JSONObject response) {
		// Only the four own fields are read; the inherited id, return code and reason keep their
		// defaults of 0 and null. Each opt call tolerates a missing key, giving an empty string or
		// 0 instead of throwing.
		BarcodeScanResult scanResult = new BarcodeScanResult();

		scanResult
				.setUseRecordId(response.optString("usecouponid"));
		scanResult.setEventName(response.optString("ename"));
		scanResult.setEventId(response.optInt("eid"));
		scanResult.setEventDescribe(response.optString("edescribe"));

		return scanResult;
	}
}
