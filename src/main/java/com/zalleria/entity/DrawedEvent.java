/*
 * Carries the data returned after a user takes part in an event: the bcode value, its bcodetype
 * and bcodeurl, on top of the shared return fields.
 */
package com.zalleria.entity;

/**
 * 用户领取活动之后返回的数据。
 * 
 */
public class DrawedEvent extends BaseJsonResult {
	private String bcode;
	private int bcodetype;
	private String bcodeurl;

	public String getBcode() {
		return bcode;
	}

	public int getBcodetype() {
		return bcodetype;
	}

	public String getBcodeurl() {
		return bcodeurl;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public void setBcodetype(int bcodetype) {
		this.bcodetype = bcodetype;
	}

	public void setBcodeurl(String bcodeurl) {
		this.bcodeurl = bcodeurl;
	}

}
