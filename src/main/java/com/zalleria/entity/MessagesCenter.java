/*
 * Serializable record for one notice in a message list. It holds an id, the add time, a title, the
 * text, a start date, the linked event's type and id, a rec number and a merchant number, all
 * stored as given through plain accessors.
 */
package com.zalleria.entity;

import java.io.Serializable;

public class MessagesCenter implements Serializable {
	/**
	 * Serialized instances stay readable as long as this value stays the same and the fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int noticeid;// 通知ID
	/**
	 * Times are kept as unparsed strings, so ordering notices by time requires parsing them first.
	 */
	private String addTime;// 添加时间
	private String title;// 标题
	private String info;// 通知信息
	private String startdate;// 开始时间
	/**
	 * etype and eid together identify the event a notice refers to. Both read 0 when unset.
	 */
	private int etype;// 事件类型，比如抵用券之类
	private int eid;// 事件ID
	private int rec;// 是否消息
	private int merno;// 商家编号

	public String getAddTime() {
		return addTime;
	}

	public int getEid() {
		return eid;
	}

	public int getEtype() {
		return etype;
	}

	public String getInfo() {
		return info;
	}

	public int getMerno() {
		return merno;
	}

	public int getNoticeid() {
		return noticeid;
	}

	public int getRec() {
		return rec;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getTitle() {
		return title;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setEtype(int etype) {
		this.etype = etype;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

	public void setNoticeid(int noticeid) {
		this.noticeid = noticeid;
	}

	public void setRec(int rec) {
		this.rec = rec;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
