/*
 * Plain holder of the text, channel and type of a share plus several numeric ids. It is not
 * Serializable and carries no @json annotations; ints start at 0 and strings at null.
 */
package com.zalleria.entity;

public class ShareMessage {
	private String content;
	
	private int eventno;
	
	private int id;
	
	/**
	 * merno is an int here, as in RequestAddCard.
	 */
	private int merno;
	
	private String sharechannel;
	
	/**
	 * An int with no range check; any value is stored.
	 */
	private int sharetype;
	
	private int usercardid;

	public String getContent() {
		return this.content;
	}

	public int getEventno() {
		return this.eventno;
	}

	public int getId() {
		return this.id;
	}

	public int getMerno() {
		return this.merno;
	}

	public String getSharechannel() {
		return this.sharechannel;
	}

	public int getSharetype() {
		return this.sharetype;
	}

	public int getUsercardid() {
		return this.usercardid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEventno(int eventno) {
		this.eventno = eventno;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

	public void setSharechannel(String sharechannel) {
		this.sharechannel = sharechannel;
	}

	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}

	public void setUsercardid(int usercardid) {
		this.usercardid = usercardid;
	}
}
