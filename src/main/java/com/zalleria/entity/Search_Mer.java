/*
 * Serializable record of one merchant in search results; the second constructor sets only mername,
 * leaving other strings null, ints 0 and isrecommand false.
 */
package com.zalleria.entity;

import java.io.Serializable;

public class Search_Mer implements Serializable {

	/**
	 * Changing this id makes Search_Mer objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3715086758640918576L;

	/**
	 * Needed because declaring the mername constructor removes the implicit no-argument one.
	 */
	public Search_Mer(){}
	public Search_Mer(String mername) {
		this.mername=mername;
	}
	
	private String cardurl;
	/**
	 * follownum and totalevent are plain ints with no range check; negative values are kept as
	 * given.
	 */
	private int follownum;
	/**
	 * ismember is a String here, while ShowEventDetail keeps ismember as a boolean.
	 */
	private String ismember;
	private boolean isrecommand;
	private String merlogo;
	private String mername;
	private String merno;
	private String mertext;
	private int totalevent;
	private int typeid;
	
	
	public String getCardurl() {
		return cardurl;
	}
	public int getFollownum() {
		return follownum;
	}
	public String getIsmember() {
		return ismember;
	}
	public String getMerlogo() {
		return merlogo;
	}
	
	/**
	 * 商家名
	 */
	public String getMername() {
		return mername;
	}
	public String getMerno() {
		return merno;
	}
	
	/**
	 * 商家描述
	 */
	public String getMertext() {
		return mertext;
	}
	public int getTotalevent() {
		return totalevent;
	}
	public int getTypeid() {
		return typeid;
	}
	public boolean isIsrecommand() {
		return isrecommand;
	}
	
	public void setCardurl(String cardurl) {
		this.cardurl = cardurl;
	}
	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}
	public void setIsmember(String ismember) {
		this.ismember = ismember;
	}
	public void setIsrecommand(boolean isrecommand) {
		this.isrecommand = isrecommand;
	}
	public void setMerlogo(String merlogo) {
		this.merlogo = merlogo;
	}
	/**
	 * 商家名
	 */
	public void setMername(String mername) {
		this.mername = mername;
	}
	public void setMerno(String merno) {
		this.merno = merno;
	}
	/**
	 * 商家描述
	 */
	public void setMertext(String mertext) {
		this.mertext = mertext;
	}
	public void setTotalevent(int totalevent) {
		this.totalevent = totalevent;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	
	

}
