/*
 * Serializable record of one event in search results, with its dates, counts, merchant values and
 * favourite and recommend flags. Dates are kept as unparsed strings, and no method here relates
 * one field to another.
 */
package com.zalleria.entity;

import java.io.Serializable;

public class Search_Event implements Serializable{

	private static final long serialVersionUID = -2040904451430987725L;
	/**
	 * Kept because the ename constructor would otherwise remove the implicit no-argument
	 * constructor.
	 */
	public Search_Event() {}
	/**
	 * Sets only ename; ints stay 0, booleans false and other strings null.
	 */
	public Search_Event(String ename) {
		this.ename=ename;
	}

	/**
	 * Stored as received, like esdate; no date format is checked.
	 */
	private String eedate;
	private int eid;
	private String ename;
	private String eocontent;
	private String epic;
	private String esdate;
	private int etid;
	private int etime;
	private boolean isfav;
	/**
	 * Also present on the container classes; the two values are set separately.
	 */
	private boolean isrecommand;
	private String merlogo;
	private String mername;
	/**
	 * A String here but an int in ShowEventDetail.
	 */
	private String merno;
	/**
	 * pcount and remaincount are independent ints; nothing here keeps remaincount at or below
	 * pcount.
	 */
	private int pcount;
	private int remaincount;

	public String getEedate() {
		return eedate;
	}
	public int getEid() {
		return eid;
	}
	public String getEname() {
		return ename;
	}
	
	/**
	 * 內容
	 */
	public String getEocontent() {
		return eocontent;
	}
	public String getEpic() {
		return epic;
	}
	
	/**
	 * 开始日期
	 */
	public String getEsdate() {
		return esdate;
	}
	public int getEtid() {
		return etid;
	}
	public int getEtime() {
		return etime;
	}
	
	/**
	 * 商家logo
	 */
	public String getMerlogo() {
		return merlogo;
	}
	public String getMername() {
		return mername;
	}
	public String getMerno() {
		return merno;
	}
	public int getPcount() {
		return pcount;
	}
	public int getRemaincount() {
		return remaincount;
	}
	
	/**
	 * 是否收藏
	 */
	public boolean isIsfav() {
		return isfav;
	}
	/**
	 * The is-prefixed getter for isrecommand, the form JavaBeans introspection expects for
	 * booleans.
	 */
	public boolean isIsrecommand() {
		return isrecommand;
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
	/**
	 * 內容
	 */
	public void setEocontent(String eocontent) {
		this.eocontent = eocontent;
	}
	public void setEpic(String epic) {
		this.epic = epic;
	}
	/**
	 * 开始日期
	 */
	public void setEsdate(String esdate) {
		this.esdate = esdate;
	}
	public void setEtid(int etid) {
		this.etid = etid;
	}
	public void setEtime(int etime) {
		this.etime = etime;
	}
	/**
	 * 是否收藏
	 */
	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
	public void setIsrecommand(boolean isrecommand) {
		this.isrecommand = isrecommand;
	}
	/**
	 * 商家logo
	 */
	public void setMerlogo(String merlogo) {
		this.merlogo = merlogo;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public void setMerno(String merno) {
		this.merno = merno;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public void setRemaincount(int remaincount) {
		this.remaincount = remaincount;
	}
	
	
}
