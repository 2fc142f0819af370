/*
 * Mutable holder the game fills through setters before a payment. JSMasterPayWay reads the amount,
 * zone id, product name, extra data and role info from it, and doPayBySDK logs it through
 * toString. Only some fields have getters; the rest appear only in toString.
 */
package com.midevio.master.entity.pay;

import com.midevio.master.entity.user.JSMasterCpUserInfo;

/**
 * 游戏传入的支付信息
 */
public class JSMasterCpPayInfo {
    private JSMasterCpUserInfo cpUserInfo;
    /**
     * Kept as text and passed on unchanged; nothing here parses or checks it.
     */
    private String amount;
    /**
     * An int, so it reads 0 when never set, the same as an explicit 0.
     */
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String terminalId;
    private String extraData;
    private String productNameNoCount;
    private String developerUrl;
    /**
     * An int, so it reads 0 when never set.
     */
    private int count;

    /**
     * May be null; JSMasterPayWay then leaves the role fields out of its request.
     */
    public JSMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(JSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The nested cpUserInfo prints through its own toString, or as null when unset; unset text
     * fields print as 'null'.
     */
    @Override
    public String toString() {
        return "JSMasterCpPayInfo{" +
                "cpUserInfo=" + cpUserInfo +
                ", amount='" + amount + '\'' +
                ", ratio=" + ratio +
                ", productName='" + productName + '\'' +
                ", productId='" + productId + '\'' +
                ", appName='" + appName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", extraData='" + extraData + '\'' +
                ", productNameNoCount='" + productNameNoCount + '\'' +
                ", developerUrl='" + developerUrl + '\'' +
                ", count=" + count +
                '}';
    }
}
