/*
 * Holds one event record as plain state: its id, name, picture address, start and end dates kept
 * as raw strings, the merchant's number, name and logo, participant and remaining-use counters, a
 * type number and a favourite flag. Each field is read and written only through its matching
 * getter and setter, with no checks or conversion. New instances start with 0, false and null
 * values.
 */
package com.zalleria.entity;

public class Events {
	private int eid;// 事件id
	private String ename;// 事件名
	private String epic;// 事件图片地址
	/**
	 * Dates are stored as text exactly as given, and no format is enforced here, so any ordering
	 * check between esdate and eedate has to be done by the caller after parsing.
	 */
	private String esdate;// 开始时间
	private String eedate;// 结束时间
	private int etime;// 有效时间
	private String merlogo;// 商家logo
	private String mername;// 商家名称
	private int merno;// 商家编号
	private int pcount;// 参与人数
	private int remainusecount;// 剩余可使用次数
	private int etid;// 事件类型
	private boolean isfav;// 收藏

	public String getEedate() {
		return eedate;
	}

	public int getEid() {
		return eid;
	}

	public String getEname() {
		return ename;
	}

	public String getEpic() {
		return epic;
	}

	public String getEsdate() {
		return esdate;
	}

	public int getEtid() {
		return etid;
	}

	public int getEtime() {
		return etime;
	}

	public String getMerlogo() {
		return merlogo;
	}

	public String getMername() {
		return mername;
	}

	public int getMerno() {
		return merno;
	}

	public int getPcount() {
		return pcount;
	}

	public int getRemainusecount() {
		return remainusecount;
	}

	/**
	 * The boolean getter keeps the field name after the is prefix, giving isIsfav.
	 */
	public boolean isIsfav() {
		return isfav;
	}

	public void setEedate(String eedate) {
		this.eedate = eedate;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setEpic(String epic) {
		this.epic = epic;
	}

	public void setEsdate(String esdate) {
		this.esdate = esdate;
	}

	public void setEtid(int etid) {
		this.etid = etid;
	}

	public void setEtime(int etime) {
		this.etime = etime;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public void setMerlogo(String merlogo) {
		this.merlogo = merlogo;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public void setRemainusecount(int remainusecount) {
		this.remainusecount = remainusecount;
	}
}
