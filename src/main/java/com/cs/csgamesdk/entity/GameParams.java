/*
 * Holds game and channel settings: ids, servers, referer data, platform, device value, ad
 * parameter, union, and three feature switches. The field server is reached through two pairs of
 * accessors, setServer/getServer and setJQServer/getJQServer, while _server is a separate field.
 * Only getAd_param turns a null into an empty string; every other getter returns the field as it
 * is.
 */
package com.cs.csgamesdk.entity;

//游戏相关参数
public class GameParams {
    private String gameId;
    private String referer;
    private String server;
    /**
     * A field separate from server, set only through set_server and never by a constructor.
     */
    private String _server;
    private String developerServer;
    private int platform;
    private String referer_param;
    private String device_imei;
    private String game;
    private String ad_param;
    private String union;

    /**
     * The three switches read false until their setters are called; neither constructor sets them.
     */
    private boolean sdk_red_bag_open;         //红包是否开启
    private boolean sdk_pay_report_open;      //支付上报是否开启
    private boolean sdk_special_report_open;  //特殊上报是否开启

    public void setSdk_red_bag_open(boolean sdk_red_bag_open) {
        this.sdk_red_bag_open = sdk_red_bag_open;
    }

    public void setSdk_special_report_open(boolean sdk_special_report_open) {
        this.sdk_special_report_open = sdk_special_report_open;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }

    public GameParams() {
        super();
    }

    /**
     * The String Platform argument is not stored anywhere; only the int platform is kept. The
     * constructor leaves referer_param, _server and the three switches unset.
     */
    public GameParams(String gameId, String referer, String server,
                      String developerServer, String Platform, int platform,
                      String device_imei, String game, String ad_param, String union) {
        super();
        this.gameId = gameId;
        this.referer = referer;
        this.server = server;
        this.developerServer = developerServer;
        setPlatform(platform);
        this.device_imei = device_imei;
        setGame(game);
        this.ad_param = ad_param;
        this.union = union;
    }

    /**
     * Writes the same field as setServer, so the last of the two calls wins.
     */
    public void setJQServer(String server) {
        this.server = server;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getAd_param() {
        // A value that was never set comes back as "" rather than null, so callers can join it
        // into text without a null check.
        return ad_param == null ? "" : ad_param;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public String getGame() {
        return game;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Reads the same field as getServer.
     */
    public String getJQServer() {
        return server;
    }

    public int getPlatform() {
        return platform;
    }

    public String getReferer() {
        return referer;
    }

    public String getReferer_param() {
        return referer_param;
    }

    public String getServer() {
        return server;
    }

    public String getUnion() {
        return union;
    }

    public String get_server() {
        return _server;
    }

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public boolean isSdk_red_bag_open() {
        return sdk_red_bag_open;
    }

    public boolean isSdk_special_report_open() {
        return sdk_special_report_open;
    }
}
