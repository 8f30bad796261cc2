/*
 * Holds a merchant search reply: a list of Search_Mer, its base URL and the isrecommand flag,
 * built the same way as SearchCard and SearchEvent.
 */
package com.zalleria.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMer extends BaseJsonResult implements Serializable {

	/**
	 * Changing this value makes SearchMer objects serialized earlier fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4791307832970975276L;

	private ArrayList<Search_Mer> rec;
	private String weburl;
	private boolean isrecommand;
	
	public ArrayList<Search_Mer> getRec() {
		return rec;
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
	public void setRec(ArrayList<Search_Mer> rec) {
		this.rec = rec;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	
	
	
}
