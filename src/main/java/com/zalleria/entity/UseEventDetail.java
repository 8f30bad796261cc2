package com.zalleria.entity;

public class UseEventDetail extends BaseJsonResult {
	private String bcode;
	private int bcodetype;
	private String bcodeurl;
	private int drawcoupons;
	private String eedate;
	private int eid;
	private String ename;
	private String eocontent;
	private String epic;
	private String esdate;
	private int etid;
	private int etime;
	private String euseguide;
	private boolean isdrawed;
	private boolean isfav;
	private boolean ismember;
	private String mername;
	private String merno;
	private int remainusecount;
	private int surpluscoupons;
	private String weburl;
	private String weburl2;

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

	public void reduceCount() {
		this.remainusecount -= 1;
	}

	public void setBcode(String paramString) {
		this.bcode = paramString;
	}

	public void setBcodetype(int paramInt) {
		this.bcodetype = paramInt;
	}

	public void setBcodeurl(String paramString) {
		this.bcodeurl = paramString;
	}

	public void setDrawcoupons(int num) {
		this.drawcoupons = num;
	}

	public void setEedate(String paramString) {
		this.eedate = paramString;
	}

	public void setEid(int paramInt) {
		this.eid = paramInt;
	}

	public void setEname(String paramString) {
		this.ename = paramString;
	}

	public void setEocontent(String paramString) {
		this.eocontent = paramString;
	}

	public void setEpic(String paramString) {
		this.epic = paramString;
	}

	public void setEsdate(String paramString) {
		this.esdate = paramString;
	}

	public void setEtid(int paramInt) {
		this.etid = paramInt;
	}

	public void setEtime(int paramInt) {
		this.etime = paramInt;
	}

	public void setEuseguide(String paramString) {
		this.euseguide = paramString;
	}

	public void setImportoldcardtype(int paramInt) {
		this.importoldcardtype = paramInt;
	}

	public void setIsdrawed(boolean paramBoolean) {
		this.isdrawed = paramBoolean;
	}

	public void setIsfav(boolean paramBoolean) {
		this.isfav = paramBoolean;
	}

	public void setIsmember(boolean paramBoolean) {
		this.ismember = paramBoolean;
	}

	public void setMername(String paramString) {
		this.mername = paramString;
	}

	public void setMerno(String paramString) {
		this.merno = paramString;
	}

	public void setRemainusecount(int paramInt) {
		this.remainusecount = paramInt;
	}

	public void setSurpluscoupons(int paramInt) {
		this.surpluscoupons = paramInt;
	}

	public void setUse_type_id(int paramInt) {
		this.use_type_id = paramInt;
	}

	public void setWeburl(String paramString) {
		this.weburl = paramString;
	}

	public void setWeburl2(String paramString) {
		this.weburl2 = paramString;
	}
}
