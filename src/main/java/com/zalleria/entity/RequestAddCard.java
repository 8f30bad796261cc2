/*
 * Holds the fields of a request that adds a card; each field carries a @json annotation whose key
 * matches the field name, and values stay null or 0 until the setters fill them.
 */
package com.zalleria.entity;

/**
 * 添加卡请求参数类
 * 
 */
public class RequestAddCard {
	@json("bartype")
	private String bartype;
	@json("cardname")
	private String cardname;
	@json("cardno")
	private String cardno;
	@json("cardowner")
	private String cardowner;
	/**
	 * The key and field are spelled carlevel here, while Search_Card uses cardlevel.
	 */
	@json("carlevel")
	private String carlevel;
	@json("deadline")
	private String deadline;
	@json("mername")
	private String mername;
	/**
	 * merno is an int here, while Search_Card, Search_Event and Search_Mer hold merno as a String.
	 */
	@json("merno")
	private int merno;

	public String getBartype() {
		return bartype;
	}

	public String getCardname() {
		return cardname;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCardowner() {
		return cardowner;
	}

	public String getCarlevel() {
		return carlevel;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getMername() {
		return mername;
	}

	public int getMerno() {
		return merno;
	}

	public void setBartype(String bartype) {
		this.bartype = bartype;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCardowner(String cardowner) {
		this.cardowner = cardowner;
	}

	public void setCarlevel(String carlevel) {
		this.carlevel = carlevel;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

}
