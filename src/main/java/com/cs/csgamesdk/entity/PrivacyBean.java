/*
 * Parse target for a privacy and protocol settings response. It extends Response and carries one
 * PrivacyData. In PrivacyData, fastjson's @JSONField binds each snake_case JSON key to a camelCase
 * field, for example game_id to gameId, with buoy_red_point keeping its key as its name.
 * getInstance() lazily creates one shared PrivacyBean, whose data stays null until setData is
 * called. The nested class has the same simple name as NoticeBean.PrivacyData, so code that uses
 * both must qualify them.
 */
package com.cs.csgamesdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.cs.csgamesdk.http.response.Response;

public class PrivacyBean extends Response {

    public static class PrivacyData {
        /**
         * The JSON key is game_id, while the field and its accessors use gameId. Renaming the
         * field without keeping the annotation would change which key it is read from.
         */
        @JSONField(name = "game_id")
        private String gameId;          //游戏id

        @JSONField(name = "flash_img")
        private String flashImg;        //闪屏图

        @JSONField(name = "h5_bg_img")
        private String h5BgImg;         //h5背景图

        @JSONField(name = "protocol_select")
        private String protocolSelect;  //隐私协议勾选条件文案

        @JSONField(name = "storage_permission")
        private String storagePermission;   //存储文案

        @JSONField(name = "realname_bgimg")
        private String realnameBgimg;       //实名认证背景图

        @JSONField(name = "user_protocol")
        private String userProtocol;        //用户协议

        @JSONField(name = "private_protocol")
        private String privateProtocol;     //隐私协议

        @JSONField(name = "protocol_pop")
        private String protocolPop;         //协议提示文案

        @JSONField(name = "bind_mobile_pop")
        private String bindMobilePop;       //绑定手机提示文案

        @JSONField(name = "noadult_bangame_pop")
        private String noadultBangamePop;   //防沉迷通知文案

        /**
         * Unlike the other fields, this one keeps the JSON key as its Java name.
         */
        @JSONField(name = "buoy_red_point")
        private String buoy_red_point;

        public void setBindMobilePop(String bindMobilePop) {
            this.bindMobilePop = bindMobilePop;
        }

        public void setNoadultBangamePop(String noadultBangamePop) {
            this.noadultBangamePop = noadultBangamePop;
        }

        public void setBuoy_red_point(String buoy_red_point) {
            this.buoy_red_point = buoy_red_point;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setFlashImg(String flashImg) {
            this.flashImg = flashImg;
        }

        public void setH5BgImg(String h5BgImg) {
            this.h5BgImg = h5BgImg;
        }

        public void setProtocolSelect(String protocolSelect) {
            this.protocolSelect = protocolSelect;
        }

        public void setUserProtocol(String userProtocol) {
            this.userProtocol = userProtocol;
        }

        public void setPrivateProtocol(String privateProtocol) {
            this.privateProtocol = privateProtocol;
        }

        public void setProtocolPop(String protocolPop) {
            this.protocolPop = protocolPop;
        }

        public String getBindMobilePop() {
            return bindMobilePop;
        }

        public String getBuoy_red_point() {
            return buoy_red_point;
        }

        public String getFlashImg() {
            return flashImg;
        }

        public String getGameId() {
            return gameId;
        }

        public String getH5BgImg() {
            return h5BgImg;
        }

        public String getNoadultBangamePop() {
            return noadultBangamePop;
        }

        public String getPrivateProtocol() {
            return privateProtocol;
        }

        public String getProtocolPop() {
            return protocolPop;
        }

        public String getProtocolSelect() {
            return protocolSelect;
        }

        public String getUserProtocol() {
            return userProtocol;
        }

        @Override
        public String toString() {
            // Lists all twelve fields in declaration order. It uses the Java field names, such as
            // gameId, rather than the JSON keys, such as game_id. Values are single-quoted and not
            // escaped, so the output is not valid JSON, and a null field prints as 'null'.
            return "{" +
                    "\"gameId\":'" + gameId + '\'' +
                    ", \"flashImg\":'" + flashImg + '\'' +
                    ", \"h5BgImg\":'" + h5BgImg + '\'' +
                    ", \"protocolSelect\":'" + protocolSelect + '\'' +
                    ", \"storagePermission\":'" + storagePermission + '\'' +
                    ", \"realnameBgimg\":'" + realnameBgimg + '\'' +
                    ", \"userProtocol\":'" + userProtocol + '\'' +
                    ", \"privateProtocol\":'" + privateProtocol + '\'' +
                    ", \"protocolPop\":'" + protocolPop + '\'' +
                    ", \"bindMobilePop\":'" + bindMobilePop + '\'' +
                    ", \"noadultBangamePop\":'" + noadultBangamePop + '\'' +
                    ", \"buoy_red_point\":'" + buoy_red_point + '\'' +
                    '}';
        }
    }

    private static PrivacyBean instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     * Code that reads getData() from it sees whatever setData last stored there.
     */
    public static PrivacyBean getInstance() {
        if (instance == null) {
            instance = new PrivacyBean();
        }
        return instance;
    }

    /**
     * Null until setData is called, so getData() on a fresh instance returns null.
     */
    private PrivacyData data;

    public void setData(PrivacyData data) {
        this.data = data;
    }

    public PrivacyData getData() {
        return data;
    }

}
