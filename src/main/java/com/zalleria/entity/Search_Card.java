/*
 * Serializable record of one card in search results, with card, merchant and user-card values set
 * one by one through setters. The second constructor fills only cardname, so every other field
 * starts at null, 0 or false.
 */
package com.zalleria.entity;

import java.io.Serializable;

public  class Search_Card implements Serializable{

	/**
	 * Needed alongside the name constructor, since declaring any constructor removes the implicit
	 * no-argument one.
	 */
	public Search_Card (){}
	
	public Search_Card(String cardname) {
		this.cardname=cardname;
	}
	/**
	 * Fixed serialization id; changing it makes objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 9120419651733749345L;
	private String cardbenefit;
	private String cardlevel;
	private String cardname;
	private String cardno;
	/**
	 * cardnum is an int while cardno is a String; the two are separate fields.
	 */
	private int cardnum;
	private String cardpoint;
	/**
	 * cardtype and issbcode are booleans, read through isCardtype and isIssbcode rather than get
	 * methods.
	 */
	private boolean cardtype;
	private String cardurl;
	private int importoldcardtype;
	private boolean issbcode;
	private String mername;
	/**
	 * merno is a String here but an int in RequestAddCard, ShareMessage and ShowEventDetail, so
	 * values moved between them need conversion.
	 */
	private String merno;
	private String mertext;
	private int usercardid;
	public String getCardbenefit() {
		return cardbenefit;
	}
	public String getCardlevel() {
		return cardlevel;
	}
	public String getCardname() {
		return cardname;
	}
	public String getCardno() {
		return cardno;
	}
	public int getCardnum() {
		return cardnum;
	}
	public String getCardpoint() {
		return cardpoint;
	}
	public String getCardurl() {
		return cardurl;
	}
	public int getImportoldcardtype() {
		return importoldcardtype;
	}
	public String getMername() {
		return mername;
	}
	public String getMerno() {
		return merno;
	}
	public String getMertext() {
		return mertext;
	}
	public int getUsercardid() {
		return usercardid;
	}
	public boolean isCardtype() {
		return cardtype;
	}
	public boolean isIssbcode() {
		return issbcode;
	}
	public void setCardbenefit(String cardbenefit) {
		this.cardbenefit = cardbenefit;
	}
	public void setCardlevel(String cardlevel) {
		this.cardlevel = cardlevel;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public void setCardnum(int cardnum) {
		this.cardnum = cardnum;
	}
	public void setCardpoint(String cardpoint) {
		this.cardpoint = cardpoint;
	}
	public void setCardtype(boolean cardtype) {
		this.cardtype = cardtype;
	}
	public void setCardurl(String cardurl) {
		this.cardurl = cardurl;
	}
	public void setImportoldcardtype(int importoldcardtype) {
		this.importoldcardtype = importoldcardtype;
	}
	public void setIssbcode(boolean issbcode) {
		this.issbcode = issbcode;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public void setMerno(String merno) {
		this.merno = merno;
	}
	public void setMertext(String mertext) {
		this.mertext = mertext;
	}
	public void setUsercardid(int usercardid) {
		this.usercardid = usercardid;
	}
	

	
}
