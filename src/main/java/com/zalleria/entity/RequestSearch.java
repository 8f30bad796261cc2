/*
 * Plain holder of search request values with no @json annotations, unlike RequestAddCard and
 * RequestBarCode; ints start at 0 and strings at null until set.
 */
package com.zalleria.entity;

public class RequestSearch {

	private int count;
	/**
	 * flag and type are free strings; no value is checked when set.
	 */
	private String flag;
	private int index;
	private String keyword;
	private String type;

	public int getCount() {
		return count;
	}
	public String getFlag() {
		return flag;
	}
	public int getIndex() {
		return index;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getType() {
		return type;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
