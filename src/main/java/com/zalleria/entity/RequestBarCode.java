/*
 * Holds barcode request settings, each field tagged with a @json key equal to its own name; all
 * values stay null or 0 until set.
 */
package com.zalleria.entity;

public class RequestBarCode {
	
	/**
	 * The only constructor, taking no arguments.
	 */
	public RequestBarCode(){}
	/**
	 * 条形码
	 */
	@json("barcode")
	private String barcode;
	
	/**
	 * 图片类型
	 * 
	 */
	@json("bartype")
	private int bartype;
	
	/**
	 * 高度
	 */
	@json("height")
	private int height;
	
	/**
	 * 宽度
	 */
	@json("width")
	private int width;

	/**
	 * 条形码
	 */
	public String getBarcode() {
		return barcode;
	}
	
	/**
	 * Returns an int, while RequestAddCard stores bartype as a String.
	 */
	public int getBartype() {
		return bartype;
	}
	
	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	public void setBartype(int bartype) {
		this.bartype = bartype;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
