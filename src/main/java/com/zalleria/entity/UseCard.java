/*
 * Plain data holder for a card record: two integer ids and two time values kept as unparsed
 * strings, each with a getter and setter and no validation.
 */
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

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCardid(int cardid) {
		this.cardid = cardid;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public void setId(int id) {
		this.id = id;
	}
}
