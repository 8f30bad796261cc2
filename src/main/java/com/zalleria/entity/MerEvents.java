/*
 * Holds one merchant-event list reply: the events, a total count and two address strings,
 * extending BaseJsonResult.
 */
package com.zalleria.entity;

import java.util.ArrayList;
import java.util.List;

public class MerEvents extends BaseJsonResult {
	/**
	 * Starts as an empty list, so getRec returns a usable list until setRec replaces it.
	 */
	private List<Events> rec = new ArrayList<Events>();// |事件信息列表

	private String weburl;// |跳转地址

	private String weburl2;// |形象图片路径

	private int count;// |事件总数

	public int getCount() {
		return count;
	}

	public List<Events> getRec() {
		return rec;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getWeburl2() {
		return weburl2;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRec(List<Events> rec) {
		this.rec = rec;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setWeburl2(String weburl2) {
		this.weburl2 = weburl2;
	}
}
