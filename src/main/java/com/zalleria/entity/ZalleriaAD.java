package com.zalleria.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rotating notices of the 101 reply: "rec0" links (name, uri), "rec1" merchants (name, merno),
 * "rec2" events (name, eid, etype); "interval" is the rotation time in ms.
 */
public class ZalleriaAD {
	private final ArrayList<ADDetail> details = new ArrayList<ADDetail>();
	private int interval = 5000;
	private int index = 0;

	public static ZalleriaAD getFromJSonObj(JSONObject obj) {
		ZalleriaAD ad = new ZalleriaAD();
		ad.interval = obj.optInt("interval", ad.interval);
		for (int type = 0; type < 3; type++) {
			JSONArray rec = obj.optJSONArray("rec" + type);
			for (int i = 0; rec != null && i < rec.length(); i++) {
				JSONObject o = rec.optJSONObject(i);
				ADDetail detail = new ADDetail();
				detail.recType = type;
				detail.name = o.optString("name");
				detail.uri = o.isNull("uri") ? "" : o.optString("uri");
				detail.id = o.optString(type == 1 ? "merno" : "eid", "0");
				detail.eType = o.optString("etype", "0");
				ad.details.add(detail);
			}
		}
		return ad;
	}

	/** The next entry in turn, or null when there is none. */
	public ADDetail getNext() {
		if (details.isEmpty()) {
			return null;
		}
		ADDetail detail = details.get(index % details.size());
		index = (index + 1) % details.size();
		return detail;
	}

	public int getCount() {
		return details.size();
	}

	public int getInterval() {
		return interval;
	}

	public void clear() {
		details.clear();
		index = 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ADDetail detail : details) {
			sb.append(sb.length() == 0 ? "" : "，").append(detail.getName());
		}
		return sb.toString();
	}

	public static class ADDetail {
		private String name;
		private int recType;
		private String uri;
		private String id;
		private String eType;

		public String getName() {
			return name;
		}

		/** 0 a link, 1 a merchant, 2 an event. */
		public int getRecType() {
			return recType;
		}

		public Uri getUri() {
			return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
		}

		public String getId() {
			return id;
		}

		public String geteType() {
			return eType;
		}
	}
}
