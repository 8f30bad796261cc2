/*
 * Builds display-ready events from an event-list JSON response. getEvents loads three format
 * strings from the Android resources once. For each element of rec it then copies ids and names
 * and prefixes the merchant logo with the response's weburl. It also turns the remaining minutes
 * in etime into a one-unit deadline text through parseDeadline.
 */
package com.zalleria.entity;

import android.content.Context;

import com.zalleria.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动。
 * 
 */
public class Event {

	/**
	 * Equals 1440; used with MIN_OF_HOUR to split a minute count into days, hours and minutes.
	 */
	private static final int MIN_OF_DAY = 24 * 60;// 一天的分钟数。

	private static final int MIN_OF_HOUR = 60;

	private String deadline;
	private int id;

	private boolean isrecommand;
	private String logo;

	private String mername;
	private int merno;
	private String name;
	private int typeId;
	private int users;

	public Event() {
		super();
	}

	/**
	 * 将返回的活动列表信息解析为Event列表。
	 * 
	 * @param context
	 *            用于获取资源中的文字。
	 * @param jsonObject
	 *            待解析的JSON信息。
	 * @return 解析后的Event列表。
	 * @throws JSONException
	 */
	public static ArrayList<Event> getEvents(Context context,
			JSONObject jsonObject) throws JSONException {

		// The formats are read once per call rather than per element; each is later passed to
		// String.format with one integer argument.
		String deadlineDayFormat = context.getString(R.string.deadline_day);
		String deadlineHourFormat = context.getString(R.string.deadline_hour);
		String deadlineMinuteFormat = context
				.getString(R.string.deadline_minute);

		ArrayList<Event> events = new ArrayList<Event>();

		// optString yields an empty string when weburl is absent, so each logo then holds just the
		// merlogo value.
		final String webUrl = jsonObject
				.optString("weburl");

		// A missing or non-array rec gives an empty list rather than an exception.
		JSONArray rec = jsonObject.optJSONArray("rec");
		if (rec != null) {
			for (int i = 0, len = rec.length(); i < len; i++) {
				JSONObject jsonObj = rec.getJSONObject(i);
				Event event = new Event();

				event.setName(jsonObj.optString("ename"));
				event.setId(jsonObj.optInt("eid"));
				event.setTypeId(jsonObj.optInt("etid"));

				event.setMerno(jsonObj.optInt("merno"));
				// Unlike the opt reads, mername and isrecommand are required: a missing key throws
				// JSONException and aborts the whole list.
				event.setMername(jsonObj.getString("mername"));
				event.setIsrecommand(jsonObj
						.getBoolean("isrecommand"));
				event.setLogo(webUrl
						+ jsonObj.optString("merlogo"));

				event.setDeadline(parseDeadline(
						jsonObj.optInt("etime"),
						deadlineDayFormat, deadlineHourFormat,
						deadlineMinuteFormat));

				event.setUsers(jsonObj.optInt("pcount"));

				events.add(event);
			}
		}

		return events;
	}

	/**
	 * 将剩余分钟数转为截止时间文字，按天、小时、分钟中最大的非零单位显示。
	 * 
	 * @param deadline
	 *            剩余的分钟数。
	 * @return
	 */
	private static String parseDeadline(int deadline,
			String deadlineDayFormat, String deadlineHourFormat,
			String deadlineMinuteFormat) {
		// Only the largest non-zero unit is shown. For 1500 minutes, day is 1, hour is 1 and
		// minute is 0, giving the day text with 1. For 90 minutes, day is 0, hour 1 and minute 30,
		// giving the hour text with 1, so the 30 minutes are dropped. Zero or negative input gives
		// an empty string, since no unit rises above zero.
		int day = deadline / (MIN_OF_DAY);// 取整，多少天。
		int hour = deadline % (MIN_OF_DAY) / MIN_OF_HOUR;// 取分钟数，然后转为小时
		int minute = deadline % MIN_OF_HOUR;// 取分钟数。

		String deadlineText = "";

		if (day > 0) {
			deadlineText = String.format(deadlineDayFormat, day);
		} else if (hour > 0) {
			deadlineText = String.format(deadlineHourFormat, hour);
		} else if (minute > 0) {
			deadlineText = String.format(deadlineMinuteFormat, minute);
		}

		return deadlineText;
	}

	public String getDeadline() {
		return deadline;
	}

	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getMername() {
		return mername;
	}

	public int getMerno() {
		return merno;
	}

	public String getName() {
		return name;
	}

	public int getTypeId() {
		return typeId;
	}

	public int getUsers() {
		return users;
	}

	public boolean isIsrecommand() {
		return isrecommand;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsrecommand(boolean isrecommand) {
		this.isrecommand = isrecommand;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	/**
	 * Short debug form with id, name and type id only.
	 */
	@Override
	public String toString() {
		return "id:" + id + ", name:" + name + ", typeid:" + typeId;
	}
}
