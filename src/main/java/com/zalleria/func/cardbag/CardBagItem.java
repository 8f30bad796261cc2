/*
 * A mutable holder for the values used when adding a card. Most fields are set through setters.
 * pushMessage and status change only through the one-way switches enablePushMessage and activate.
 */
package com.zalleria.func.cardbag;

/**
 * 
 * <pre>
 * < 添加卡片参数 >
 * </pre>
 */
public final class CardBagItem {
    /**
     * Starts false; only enablePushMessage changes it, and only to true.
     */
    private boolean pushMessage;
    private String merName;
    /**
     * There is no setter, so getMerNo returns the default 0.
     */
    private int merNo;
    private String userName;
    private String cardNo;
    private String cardLevel;
    private String expiredDate;
    /**
     * Starts at 0; activate sets it to 1, and nothing here sets it back.
     */
    private int status;

    public final void setMerName(String merName) {
        this.merName = merName;
    }

    public final boolean isPushMessage() {
        return pushMessage;
    }

    public final void enablePushMessage() {
        this.pushMessage = true;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getMerName() {
        return merName;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final int getMerNo() {
        return merNo;
    }

    public final void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final String getCardLevel() {
        return cardLevel;
    }

    public final String getExpiredDate() {
        return expiredDate;
    }

    public final int getStatus() {
        return status;
    }

    public final void activate() {
        status = 1;
    }

    /**
     * The labels use lower-case key names that differ from the field names, e.g. "ispushmess" for
     * pushMessage.
     */
    @Override
    public final String toString() {
        return "AddCardParms [ispushmess=" + pushMessage + ", mername=" + merName + ", merno=" + merNo + ", username="
                + userName + ", cardno=" + cardNo + ", cardlevel=" + cardLevel + ", expireddate=" + expiredDate
                + ", status=" + status + "]";
    }

}
