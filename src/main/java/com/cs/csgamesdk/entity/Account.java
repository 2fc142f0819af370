/*
 * Holds one saved login account: user name and password, game icon, name and id, last login time,
 * a login type and an access token. The three field-setting constructors fill different subsets.
 * Two of them set type to JQ_LOGIN; the two-argument one and the empty one leave it null. Every
 * field also has a plain getter and setter.
 */
package com.cs.csgamesdk.entity;

//账户类
public class Account {
    //用户名
    private String userName;
    //密码
    private String password;
    //游戏icon
    private String iconPath;
    //游戏名
    private String gameName;
    //游戏id
    private String gameid;
    //上次登录时间
    private String loginTime;
    //登录方式（QQ_LOGIN / JQ_LOGIN）
    private String type;

    /**
     * Separate from type. Only the five-argument constructor or setLoginType fills it.
     */
    private String loginType;
    /**
     * Filled from the jwt_token argument of the five-argument constructor or from setAccessToken;
     * otherwise null.
     */
    private String accessToken;

    /**
     * The two values that the constructors and callers store in type.
     */
    public static final String QQ_LOGIN = "qq_login";
    public static final String JQ_LOGIN = "jq_login";

    public Account() {
        super();
    }

    /**
     * Argument order differs from field order: iconPath comes before userName. Type is always set
     * to JQ_LOGIN here.
     */
    public Account(String iconPath, String userName, String password,
                   String gameName, String loginTime, String gameid) {
        super();
        this.iconPath = iconPath;
        this.userName = userName;
        this.password = password;
        this.gameName = gameName;
        this.loginTime = loginTime;
        this.gameid = gameid;
        this.type = JQ_LOGIN;
    }

    /**
     * Leaves gameName, iconPath and gameid null, and sets type to JQ_LOGIN whatever loginType
     * holds.
     */
    public Account(String userName, String password, String loginTime, String loginType, String jwt_token) {
        super();
        this.userName = userName;
        this.password = password;
        this.loginTime = loginTime;
        this.type = JQ_LOGIN;
        this.loginType = loginType;
        this.accessToken = jwt_token;
    }

    /**
     * Type stays null here, so getType() returns null until setType is called.
     */
    public Account(String userName, String password) {
        super();
        this.userName = userName;
        this.password = password;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameid() {
        return gameid;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // Lists icon, user name, password, game name, login time and type, but not gameid,
        // loginType or accessToken. A null field prints as the text null.
        return "iconPath:" + this.iconPath + ",userName:" + this.userName + ",password:"
                + this.password + ",gameName:" + this.gameName + ",loginTime:"
                + this.loginTime + ",type:" + this.type;
    }

}
