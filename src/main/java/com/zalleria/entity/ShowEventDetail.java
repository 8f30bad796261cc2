/*
 * Holds the detail reply for one event: dates, text, usage guides, media addresses, merchant
 * values and member and favourite flags. Two base URLs, weburl and weburl2, sit next to the
 * picture and thumbnail fields, but nothing here joins them. Each boolean flag has two getters
 * that read the same field.
 */
package com.zalleria.entity;

/**
 * 优惠活动明细
 * 
 * @see BaseJsonResult
 * 
 */
public class ShowEventDetail extends BaseJsonResult {

	/**
	 * weburl2 and weburl are separate values; no code here prefixes epic or thumbnails with
	 * either.
	 */
	private String weburl2;

	private String eedate;

	private int eid;

	private String ename;

	private String eocontent;

	private String mername;

	private String epic;

	/**
	 * merno is an int here but a String in Search_Event and Search_Mer.
	 */
	private int merno;

	private String esdate;

	/**
	 * euseguide and useguide are separate fields; setting one does not change the other.
	 */
	private String euseguide;

	private String weburl;

	private String useguide;

	private String videourl;

	/**
	 * Set only through setIsfav; both Isfav and isIsfav read it.
	 */
	private boolean isfav;

	private int etid;

	private int etime;

	private boolean ismember;

	/**
	 * A single String, not a list.
	 */
	private String thumbnails;

	/**
	 * Named remainusecount here, while Search_Event uses remaincount.
	 */
	private int remainusecount;

	/**
	 * Returns the same field as isIsfav; the capitalised name does not follow the JavaBeans
	 * is-prefix pattern, so introspection sees only isIsfav.
	 */
	public boolean Isfav() {
		return isfav;
	}

	/**
	 * Same pairing as Isfav, reading ismember alongside isIsmember.
	 */
	public boolean Ismember() {
		return ismember;
	}

	/**
	 * 优惠结束日期
	 * 
	 */
	public String getEedate() {
		return eedate;
	}

	/**
	 * 优惠活动id
	 * 
	 */
	public int getEid() {
		return eid;
	}

	/**
	 * 优惠活动标题
	 * 
	 */
	public String getEname() {
		return ename;
	}

	/**
	 * 优惠活动内容
	 * 
	 */
	public String getEocontent() {
		return eocontent;
	}

	/**
	 * 优惠活动图片网址
	 * 
	 */
	public String getEpic() {
		return epic;
	}

	/**
	 * 优惠活动开始日期
	 * 
	 */
	public String getEsdate() {
		return esdate;
	}

	public int getEtid() {
		return etid;
	}

	public int getEtime() {
		return etime;
	}

	/**
	 * 优惠使用说明
	 * 
	 */
	public String getEuseguide() {
		return euseguide;
	}

	/**
	 * 商家名
	 * 
	 */
	public String getMername() {
		return mername;
	}

	/**
	 * 商家id
	 * 
	 */
	public int getMerno() {
		return merno;
	}

	/**
	 * 剩余领取总数
	 * 
	 */
	public int getRemainusecount() {
		return remainusecount;
	}

	/**
	 * 缩略图地址
	 * */
	public String getThumbnails() {
		return thumbnails;
	}

	public String getUseguide() {
		return useguide;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getWeburl2() {
		return weburl2;
	}

	public boolean isIsfav() {
		return isfav;
	}

	public boolean isIsmember() {
		return ismember;
	}

	public void setEedate(String eedate) {
		this.eedate = eedate;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setEocontent(String eocontent) {
		this.eocontent = eocontent;
	}

	public void setEpic(String epic) {
		this.epic = epic;
	}

	public void setEsdate(String esdate) {
		this.esdate = esdate;
	}

	public void setEtid(int etid) {
		this.etid = etid;
	}

	public void setEtime(int etime) {
		this.etime = etime;
	}

	public void setEuseguide(String euseguide) {
		this.euseguide = euseguide;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public void setIsmember(boolean ismember) {
		this.ismember = ismember;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public void setMerno(int merno) {
		this.merno = merno;
	}

	public void setRemainusecount(int remainusecount) {
		this.remainusecount = remainusecount;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setUseguide(String useguide) {
		this.useguide = useguide;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setWeburl2(String weburl2) {
		this.weburl2 = weburl2;
	}

}
