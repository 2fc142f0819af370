/*
 * Holder built by JSMasterBaseSDK.onGetMemberInfo, which fills openId with the user name, openKey
 * with the login token and channel with the channel name.
 */
package com.midevio.master.entity.member;

/**
 * 当前登录用户的会员信息
 */
public class JSMasterMemberInfo {
    private String openId;
    private String openKey;
    private String channel;

    public JSMasterMemberInfo(String openId, String openKey, String channel) {
        this.openId = openId;
        this.openKey = openKey;
        this.channel = channel;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public String getChannel() {
        return channel;
    }
}
