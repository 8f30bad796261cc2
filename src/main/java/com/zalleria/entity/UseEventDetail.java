/*
 * Data holder extending BaseJsonResult with a flat set of string, int and boolean fields, each
 * read and written through plain accessors without checks. The date fields eedate and esdate are
 * kept as raw strings and never parsed here. The only behaviour is reduceCount, which lowers
 * remainusecount in place.
 */
package com.zalleria.entity;

public class UseEventDetail extends BaseJsonResult {
	private String bcode;
	private int bcodetype;
	private String bcodeurl;
	private int drawcoupons;
	/**
	 * Coupon counters that stand apart from remainusecount; reduceCount does not touch them.
	 */
	private String eedate;
	private int eid;
	private String ename;
	private String eocontent;
	private String epic;
	private String esdate;
	private int etid;
	private int etime;
	private String euseguide;
	/**
	 * Each of these three flags has two getters, such as Isdrawed and isIsdrawed, and both return
	 * the same field.
	 */
	private boolean isdrawed;
	private boolean isfav;
	private boolean ismember;
	private String mername;
	private String merno;
	private int remainusecount;
	private int surpluscoupons;
	private String weburl;
	private String weburl2;

	/**
	 * The underscore form is kept in the accessor names too: getUse_type_id and setUse_type_id.
	 */
	private int use_type_id;

	// 是否是导入卡类型
	private int importoldcardtype;

	public boolean Isdrawed() {
		return this.isdrawed;
	}

	public boolean Isfav() {
		return this.isfav;
	}

	public boolean Ismember() {
		return this.ismember;
	}

	public String getBcode() {
		return this.bcode;
	}

	public int getBcodetype() {
		return this.bcodetype;
	}

	public String getBcodeurl() {
		return this.bcodeurl;
	}

	public boolean isIsdrawed() {
		return this.isdrawed;
	}

	public boolean isIsfav() {
		return this.isfav;
	}

	public boolean isIsmember() {
		return this.ismember;
	}

	public int getDrawcoupons() {
		return drawcoupons;
	}

	/**
	 * Returned exactly as it was set; anyone who compares or shows this date must parse it first.
	 */
	public String getEedate() {
		return this.eedate;
	}

	public int getEid() {
		return this.eid;
	}

	public String getEname() {
		return this.ename;
	}

	public String getEocontent() {
		return this.eocontent;
	}

	public String getEpic() {
		return this.epic;
	}

	public String getEsdate() {
		return this.esdate;
	}

	public int getEtid() {
		return this.etid;
	}

	public int getEtime() {
		return this.etime;
	}

	public String getEuseguide() {
		return this.euseguide;
	}

	public int getImportoldcardtype() {
		return this.importoldcardtype;
	}

	public String getMername() {
		return this.mername;
	}

	public String getMerno() {
		return this.merno;
	}

	/**
	 * Changed only by setRemainusecount and reduceCount.
	 */
	public int getRemainusecount() {
		return this.remainusecount;
	}

	public int getSurpluscoupons() {
		return this.surpluscoupons;
	}

	public int getUse_type_id() {
		return this.use_type_id;
	}

	public String getWeburl() {
		return this.weburl;
	}

	public String getWeburl2() {
		return this.weburl2;
	}

	/**
	 * Subtracts one with no lower bound: from 0 the count becomes -1, and further calls keep going
	 * down.
	 */
	public void reduceCount() {
		this.remainusecount -= 1;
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

	public void setDrawcoupons(int drawcoupons) {
		this.drawcoupons = drawcoupons;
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

	/**
	 * An int flag, not a boolean; any integer is stored as given.
	 */
	public void setImportoldcardtype(int importoldcardtype) {
		this.importoldcardtype = importoldcardtype;
	}

	public void setIsdrawed(boolean isdrawed) {
		this.isdrawed = isdrawed;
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

	public void setMerno(String merno) {
		this.merno = merno;
	}

	/**
	 * Sets the absolute value that later reduceCount calls count down from.
	 */
	public void setRemainusecount(int remainusecount) {
		this.remainusecount = remainusecount;
	}

	public void setSurpluscoupons(int surpluscoupons) {
		this.surpluscoupons = surpluscoupons;
	}

	public void setUse_type_id(int use_type_id) {
		this.use_type_id = use_type_id;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setWeburl2(String weburl2) {
		this.weburl2 = weburl2;
	}
}
