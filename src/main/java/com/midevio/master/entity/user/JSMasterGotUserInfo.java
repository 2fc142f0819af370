/*
 * Filled field by field by JSMasterBaseSDK.onGotUserInfo from the server's data object and given
 * to the login callback. It is also the type JSFloatViewManager returns as the current user.
 */
package com.midevio.master.entity.user;

/**
 * 渠道登录后由服务器换得的用户信息
 */
public class JSMasterGotUserInfo {
    private String userName;
    private String token;
    /**
     * 0 when the server sent no timestamp, since optLong falls back to 0.
     */
    private long timestamp;
    private String extra;
    /**
     * false unless the server's register was "1" or true.
     */
    private boolean register;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * JSON 文本，可能含 oldUsername
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 是否为新注册用户
     */
    public boolean getRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * Includes the token; onGotUserInfo passes this string to LogUtil.i.
     */
    @Override
    public String toString() {
        return "JSMasterGotUserInfo{" +
                "userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", timestamp=" + timestamp +
                ", extra='" + extra + '\'' +
                ", register=" + register +
                '}';
    }
}
