/*
 * Plain holder for the fields shared by response objects: an id, a numeric return code and a
 * return reason, each with a getter and setter.
 */
package com.zalleria.entity;

public class BaseJsonResult {

	protected int id;

	protected int returncode;

	protected String returnreason;

	public int getId() {
		return id;
	}

	public int getReturncode() {
		return returncode;
	}

	public String getReturnreason() {
		return returnreason;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public void setReturnreason(String returnreason) {
		this.returnreason = returnreason;
	}

}
