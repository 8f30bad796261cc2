/*
 * Plain data holder for one merchant's detail reply, extending BaseJsonResult with contact data,
 * membership and card state, coupon counts and descriptive text. Every field is private and
 * exposed only through accessors. Those accessors store and return values unchanged, with no
 * parsing or validation. Strings stay null until set, numbers start at 0 and flags at false.
 */
package com.zalleria.entity;

public class Merchants extends BaseJsonResult{
    private String mername;//商家名称
    private String meraddress;//商家地址
    private String mercontact;//联系人
    /**
     * The merchant type is kept as text here, whereas Merchant holds its type as an int.
     */
    private String mertype;//商家类型
    private String merphone;//商家电话
    private String meremail;//商家邮箱
    private String merwebsite;//商家网址
    private String condition;//优惠条件
    /**
     * ismember, isincardbag, isapplycard and ishascard are independent flags, and nothing in this
     * class keeps them consistent with one another.
     */
    private boolean ismember;//是否是会员
    private String merbenefit;//会员特权
    private String merintro;//商家介绍
    private String merlogo;//商家logo
    private String cardpic;//卡面图片
    private boolean ishascard;//是否有卡
    /**
     * merecount and getcardnum are stored separately, and no relation between them is checked
     * here.
     */
    private int merecount;//优惠券数量
    private int getcardnum;//已领券数量
    private boolean isincardbag;//是否已领取会员卡
    private boolean isfollow;//是否收藏
    private boolean iscomerchant;//是否是有效的联盟商家
    private int importoldcardtype;//导入旧卡类型
    /**
     * cardid is an int, so it can only hold numeric card numbers within int range, and 0 is what
     * an unset value reads as.
     */
    private int cardid;//卡号
    private boolean isapplycard;//是否是申请会员
    public String getMername() {
        return mername;
    }
    public void setMername(String mername) {
        this.mername = mername;
    }
    public String getMeraddress() {
        return meraddress;
    }
    public void setMeraddress(String meraddress) {
        this.meraddress = meraddress;
    }
    public String getMercontact() {
        return mercontact;
    }
    public void setMercontact(String mercontact) {
        this.mercontact = mercontact;
    }
    public String getMertype() {
        return mertype;
    }
    public void setMertype(String mertype) {
        this.mertype = mertype;
    }
    public String getMerphone() {
        return merphone;
    }
    public void setMerphone(String merphone) {
        this.merphone = merphone;
    }
    public String getMerwebsite() {
        return merwebsite;
    }
    public String getMeremail() {
        return meremail;
    }
    public void setMeremail(String meremail) {
        this.meremail = meremail;
    }
    public String getCondition() {
        return condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }
    /**
     * Boolean getters keep the field name after the is prefix, as in isIsmember and isIsfollow.
     */
    public boolean isIsmember() {
        return ismember;
    }
    public void setIsmember(boolean ismember) {
        this.ismember = ismember;
    }
    public String getMerbenefit() {
        return merbenefit;
    }
    public void setMerbenefit(String merbenefit) {
        this.merbenefit = merbenefit;
    }
    public String getMerintro() {
        return merintro;
    }
    public void setMerintro(String merintro) {
        this.merintro = merintro;
    }
    public String getMerlogo() {
        return merlogo;
    }
    public void setMerlogo(String merlogo) {
        this.merlogo = merlogo;
    }
    public String getCardpic() {
        return cardpic;
    }
    public void setCardpic(String cardpic) {
        this.cardpic = cardpic;
    }
    public boolean isIshascard() {
        return ishascard;
    }
    public void setIshascard(boolean ishascard) {
        this.ishascard = ishascard;
    }
    public int getMerecount() {
        return merecount;
    }
    public void setMerecount(int merecount) {
        this.merecount = merecount;
    }
    public int getGetcardnum() {
        return getcardnum;
    }
    public void setGetcardnum(int getcardnum) {
        this.getcardnum = getcardnum;
    }
    public boolean isIsincardbag() {
        return isincardbag;
    }
    public void setIsincardbag(boolean isincardbag) {
        this.isincardbag = isincardbag;
    }
    public boolean isIsfollow() {
        return isfollow;
    }
    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }
    public boolean isIscomerchant() {
        return iscomerchant;
    }
    public void setIscomerchant(boolean iscomerchant) {
        this.iscomerchant = iscomerchant;
    }
    public int getImportoldcardtype() {
        return importoldcardtype;
    }
    public void setImportoldcardtype(int importoldcardtype) {
        this.importoldcardtype = importoldcardtype;
    }
    public int getCardid() {
        return cardid;
    }
    public void setCardid(int cardid) {
        this.cardid = cardid;
    }
    public boolean isIsapplycard() {
        return isapplycard;
    }
    public void setIsapplycard(boolean isapplycard) {
        this.isapplycard = isapplycard;
    }
    
}
