/*
 * Carries one order's details from the game into the payment flow. CSGameSDK.doPay stores the
 * object statically and hands it to PaymentDialog, then reads the fee and description again after
 * a reported success. Every field is a String, including amounts and ids, and nothing is validated
 * or defaulted here, so unset fields stay null.
 */
package com.cs.csgamesdk.entity;

//支付信息
public class CSGamePayInfo {
    //金额
    private String total_fee;
    //商品描述
    private String body;
    //用户名
    private String username;
    //用户id
    private String userId;
    //区服id
    private String server;
    //游戏名
    private String game;
    //游戏id
    private String gameID;
    //区服名
    private String server_name;
    //透传参数
    private String extra_info;
    //角色名
    private String roleName;
    //角色id
    private String roleId;

    /**
     * The amount stays text; onPaySuccess passes it unchanged to GDTSDKUtil.pay and
     * KuaishouSDKUtil.logPay, so its format is whatever the caller set.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    /**
     * Sent with the fee to GDTSDKUtil.pay as the item description when pay reporting is enabled.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
