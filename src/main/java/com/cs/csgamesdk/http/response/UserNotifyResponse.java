/*
 * Extends Response with a data object that groups the user's notice state. That state is four
 * RedPoint entries, one each for red bags, cards, questions and game notices, plus string flags
 * and IDs for the VIP, QQ and general recharge reminders.
 */
package com.cs.csgamesdk.http.response;

public class UserNotifyResponse extends Response {
    private UserNotifyResponseData data;

    /**
     * Non-static inner class, so an instance needs an enclosing UserNotifyResponse.
     */
    public class UserNotifyResponseData {

        // 红包相关信息
        private RedPoint redbag;

        // 卡券相关信息
        private RedPoint card;

        // 问题相关信息
        private RedPoint questions;

        // 公告相关信息
        private RedPoint game_notice;

        // 是否开启vip充值提醒
        private String recharge_vip_open;

        // vip充值跳转URL
        private String recharge_vip_url;

        // QQ充值提醒是否开启
        private String recharge_qq_vip_open;

        // QQ充值提醒ID
        private String recharge_qq_notify_id;

        // 充值提醒是否开启
        private String recharge_notify_open;

        // 充值提醒ID
        private String recharge_notify_id;

        /**
         * The setters store whatever reference they are given, including null, without any checks.
         */
        public void setCard(RedPoint card) {
            this.card = card;
        }
        public void setGame_notice(RedPoint game_notice) {
            this.game_notice = game_notice;
        }
        public void setQuestions(RedPoint questions) {
            this.questions = questions;
        }
        public void setRedbag(RedPoint redbag) {
            this.redbag = redbag;
        }
        public void setRecharge_notify_id(String recharge_notify_id) {
            this.recharge_notify_id = recharge_notify_id;
        }
        public void setRecharge_notify_open(String recharge_notify_open) {
            this.recharge_notify_open = recharge_notify_open;
        }
        public void setRecharge_vip_open(String recharge_vip_open) {
            this.recharge_vip_open = recharge_vip_open;
        }
        public void setRecharge_qq_vip_open(String recharge_qq_vip_open) {
            this.recharge_qq_vip_open = recharge_qq_vip_open;
        }
        public void setRecharge_qq_notify_id(String recharge_qq_notify_id) {
            this.recharge_qq_notify_id = recharge_qq_notify_id;
        }
        public void setRecharge_vip_url(String recharge_vip_url) {
            this.recharge_vip_url = recharge_vip_url;
        }

        /**
         * Each RedPoint getter returns null until its setter runs, so check it before reading
         * notify_id or red_point_open.
         */
        public RedPoint getCard() {
            return card;
        }
        public RedPoint getGame_notice() {
            return game_notice;
        }
        public RedPoint getQuestions() {
            return questions;
        }
        public RedPoint getRedbag() {
            return redbag;
        }
        /**
         * The reminder flags and IDs are plain strings, and no allowed values are enforced here.
         */
        public String getRecharge_notify_id() {
            return recharge_notify_id;
        }
        public String getRecharge_notify_open() {
            return recharge_notify_open;
        }
        public String getRecharge_vip_open() {
            return recharge_vip_open;
        }
        public String getRecharge_qq_vip_open() {
            return recharge_qq_vip_open;
        }
        public String getRecharge_qq_notify_id() {
            return recharge_qq_notify_id;
        }
        public String getRecharge_vip_url() {
            return recharge_vip_url;
        }

    }

    public void setData(UserNotifyResponseData data) {
        this.data = data;
    }
    /**
     * Returns null until setData is called.
     */
    public UserNotifyResponseData getData() {
        return data;
    }

}
