/*
 * Holds a combined search reply: three typed lists of Search_Mer, Search_Event and Search_Card,
 * each with its own base URL, plus an untyped rec list and a general weburl. No parsing happens
 * here; lists stay null until set and getters return the stored references.
 */
package com.zalleria.entity;

import java.util.ArrayList;

public class Search extends BaseJsonResult {

	/**
	 * The same isrecommand flag also exists on SearchCard, SearchEvent, SearchMer and Search1.
	 */
	private boolean isrecommand;
	private String weburl;
	/**
	 * Elements are plain Object, so readers must check and cast each one.
	 */
	private ArrayList<Object> rec;
	private String weburl1;// 商家圖片网址
	private ArrayList<Search_Mer> rec1;
	private String weburl2;// 优惠活动图片网址
	private ArrayList<Search_Event> rec2;
	private String weburl3;// 卡网址
	private ArrayList<Search_Card> rec3;

	public ArrayList<Object> getRec() {
		return rec;
	}

	public ArrayList<Search_Mer> getRec1() {
		return rec1;
	}

	public ArrayList<Search_Event> getRec2() {
		return rec2;
	}

	public ArrayList<Search_Card> getRec3() {
		return rec3;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getWeburl1() {
		return weburl1;
	}

	public String getWeburl2() {
		return weburl2;
	}

	public String getWeburl3() {
		return weburl3;
	}

	public boolean isIsrecommand() {
		return isrecommand;
	}

	public void setIsrecommand(boolean isrecommand) {
		this.isrecommand = isrecommand;
	}

	public void setRec(ArrayList<Object> rec) {
		this.rec = rec;
	}

	public void setRec1(ArrayList<Search_Mer> rec1) {
		this.rec1 = rec1;
	}

	public void setRec2(ArrayList<Search_Event> rec2) {
		this.rec2 = rec2;
	}

	public void setRec3(ArrayList<Search_Card> rec3) {
		this.rec3 = rec3;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setWeburl1(String weburl1) {
		this.weburl1 = weburl1;
	}

	public void setWeburl2(String weburl2) {
		this.weburl2 = weburl2;
	}

	public void setWeburl3(String weburl3) {
		this.weburl3 = weburl3;
	}

}
