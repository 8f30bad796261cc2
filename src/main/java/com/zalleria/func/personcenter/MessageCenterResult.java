/*
 * Parses the message-center response into a flat list of messages. parse reads three optional
 * arrays, rec0, rec1 and rec2, and turns each entry into a child MessageCenterResult tagged with
 * type 0, 1 or 2. The returned object only carries that list; its own fields stay at their
 * defaults. Children keep the array order: all rec0 entries first, then rec1, then rec2.
 */
package com.zalleria.func.personcenter;

import android.text.Html;

import com.zalleria.entity.BaseJsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageCenterResult extends BaseJsonResult {

	private int noticeId;
	private String title;
	private String info;
	private String startDate;
	private int eid;
	private int etype;
	private int merno;
	private int type;
	/**
	 * Filled only on the object returned by parse; each child leaves it null.
	 */
	private ArrayList<MessageCenterResult> messages;

	public final static MessageCenterResult parse(JSONObject object) {
		MessageCenterResult result = new MessageCenterResult();
		ArrayList<MessageCenterResult> messages = new ArrayList<MessageCenterResult>();
		JSONArray rec0 = object.optJSONArray("rec0");
		JSONArray rec1 = object.optJSONArray("rec1");
		JSONArray rec2 = object.optJSONArray("rec2");

		// A missing or empty array adds nothing, so any of the three arrays may be absent.
		if (null != rec0 && rec0.length() > 0) {

			for (int i = 0;i < rec0.length();i++) {

				JSONObject o = rec0.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				// Only rec0 info is run through Html.fromHtml, which turns markup into styled
				// text. Appending "" converts the result to a plain String, dropping the styling.
				messageResult.info = Html.fromHtml(o.optString("info")) + "";
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				messageResult.type = 0;
				messages.add(messageResult);
			}

		}

		if (null != rec1 && rec1.length() > 0) {

			for (int i = 0;i < rec1.length();i++) {

				JSONObject o = rec1.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				messageResult.info = o.optString("info");
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				// rec1 entries also carry a merchant number, and rec2 entries an event id and
				// type. optInt gives 0 when a key is missing.
				messageResult.merno = o.optInt("merno");
				messageResult.type = 1;
				messages.add(messageResult);
			}

		}
		if (null != rec2 && rec2.length() > 0) {

			for (int i = 0;i < rec2.length();i++) {

				JSONObject o = rec2.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				messageResult.info = o.optString("info");
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				messageResult.eid = o.optInt("eid");
				messageResult.etype = o.optInt("etype");
				messageResult.type = 2;
				messages.add(messageResult);
			}

		}

		result.messages = messages;

		return result;
	}

	public int getType() {
		return type;
	}

	public int getMerno() {
		return merno;
	}

	public int getEid() {
		return eid;
	}

	public int getEtype() {
		return etype;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getStartDate() {
		return startDate;
	}

	public ArrayList<MessageCenterResult> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return "MessageCenterJesonJob [noticeid=" + noticeId + ", title="
				+ title + ", info=" + info + ", startdate=" + startDate
				+ ", eid=" + eid + ", etype=" + etype + ", merno=" + merno
				+ ", mc=" + messages + "]";
	}

}
