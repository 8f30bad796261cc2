package com.zalleria.func.personcenter;

import android.text.Html;

import com.zalleria.entity.BaseJsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the message center response. Each record becomes an instance of this class, and the
 * top-level result only fills the messages list.
 */
public final class MessageCenterResult extends BaseJsonResult {

	private int noticeId;
	private String title;
	private String info;
	private String startDate;
	private int eid;
	private int etype;
	private int merno;
	private int type;
	private ArrayList<MessageCenterResult> messages;

	public final static MessageCenterResult parse(JSONObject object) {
		MessageCenterResult result = new MessageCenterResult();
		ArrayList<MessageCenterResult> messages = new ArrayList<MessageCenterResult>();
		// Each of the three arrays may be missing; a missing array adds no messages. Output order
		// is always rec0, then rec1, then rec2.
		JSONArray jsonArray = object.optJSONArray("rec0");
		JSONArray jsonArray2 = object.optJSONArray("rec1");
		JSONArray jsonArray3 = object.optJSONArray("rec2");

		if (null != jsonArray && jsonArray.length() > 0) {

			for (int i = 0;i < jsonArray.length();i++) {

				// optJSONObject returns null for an element that is not an object, and the next
				// lines would then throw.
				JSONObject o = jsonArray.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				// rec0 info is HTML and is flattened to plain text. rec1 and rec2 info is stored
				// as it comes.
				messageResult.info = Html.fromHtml(o.optString("info")) + "";
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				// type records which array the item came from: 0 for rec0, 1 for rec1 (merchant,
				// with merno), 2 for rec2 (event, with eid and etype).
				messageResult.type = 0;
				messageResult.toString();
				messages.add(messageResult);
			}

		}

		if (null != jsonArray2 && jsonArray2.length() > 0) {

			for (int i = 0;i < jsonArray2.length();i++) {

				JSONObject o = jsonArray2.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				messageResult.info = o.optString("info");
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				messageResult.merno = o.optInt("merno");
				messageResult.type = 1;
				messageResult.toString();
				messages.add(messageResult);
			}

		}
		if (null != jsonArray3 && jsonArray3.length() > 0) {

			for (int i = 0;i < jsonArray3.length();i++) {

				JSONObject o = jsonArray3.optJSONObject(i);
				MessageCenterResult messageResult = new MessageCenterResult();
				messageResult.info = o.optString("info");
				messageResult.noticeId = o.optInt("noticeid");
				messageResult.startDate = o.optString("startdate");
				messageResult.title = o.optString("title");
				messageResult.eid = o.optInt("eid");
				messageResult.etype = o.optInt("etype");
				messageResult.type = 2;
				messageResult.toString();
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
