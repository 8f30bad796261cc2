/*
 * Serializable value holder for a city: its id and name, an area id and area name, and a sort key.
 * Every field starts at 0 or an empty string, so a field that no constructor or setter touches is
 * never null.
 */
package com.zalleria.entity;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = -3327643493699121948L;

	private int cityId = 0;

	private int cityAreaId = 0;

	private String cityArea = "";

	private String cityName = "";

	private String sortKey = "";

	public City() {
	}

	public City(int cityId, int cityAreaId, String cityArea, String cityName,
			String sortKey) {
		this.cityId = cityId;
		this.cityAreaId = cityAreaId;
		this.cityArea = cityArea;
		this.cityName = cityName;
		this.sortKey = sortKey;
	}

	/**
	 * Sets only id, name and sort key through the setters; cityAreaId stays 0 and cityArea stays
	 * empty.
	 */
	public City(int cityId, String cityName, String sortKey) {
		setCityId(cityId);
		setCityName(cityName);
		setSortKey(sortKey);
	}

	public String getCityArea() {
		return cityArea;
	}

	public int getCityAreaId() {
		return cityAreaId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setCityArea(String cityArea) {
		this.cityArea = cityArea;
	}

	public void setCityAreaId(int cityAreaId) {
		this.cityAreaId = cityAreaId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}


}
