/*
 * Like Search but with a single untyped list named res rather than rec, one base URL and the
 * isrecommand flag; no parsing happens here.
 */
package com.zalleria.entity;

import java.util.List;

public class Search1 extends BaseJsonResult{

	private boolean isrecommand;
	private String weburl;
	private List<Object> res;
	public List<Object> getRes() {
		return res;
	}
	public String getWeburl() {
		return weburl;
	}
	public boolean isIsrecommand() {
		return isrecommand;
	}
	public void setIsrecommand(boolean isrecommand) {
		this.isrecommand = isrecommand;
	}
	public void setRes(List<Object> res) {
		this.res = res;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	 
}
