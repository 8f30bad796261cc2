/*
 * Holds a card search reply: a list of Search_Card, its base URL and the isrecommand flag.
 */
package com.zalleria.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCard extends BaseJsonResult implements Serializable{

	/**
	 * Fixed so serialized instances still load after recompiling; fields of BaseJsonResult are
	 * written only if that class is itself Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private ArrayList<Search_Card> rec;
	private String weburl;
	private boolean isrecommand;
	
	public ArrayList<Search_Card> getRec() {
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
	public void setRec(ArrayList<Search_Card> rec) {
		this.rec = rec;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	
}
