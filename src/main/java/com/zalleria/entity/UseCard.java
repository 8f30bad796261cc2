package com.zalleria.entity;

public class UseCard {
	private String addTime;
	private int cardid;
	private String editTime;
	private int id;

	public String getAddTime() {
		return addTime;
	}

	public int getCardid() {
		return cardid;
	}

	public String getEditTime() {
		return editTime;
	}

	public int getId() {
		return id;
	}

	public void setAddTime(String paramString) {
		this.addTime = paramString;
	}

	public void setCardid(int paramInt) {
		this.cardid = paramInt;
	}

	public void setEditTime(String paramString) {
		this.editTime = paramString;
	}

	public void setId(int paramInt) {
		this.id = paramInt;
	}
}
