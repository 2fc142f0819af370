/*
 * Extends Response with the account data returned for a login. getInstance gives one shared object
 * that it creates lazily. That object is separate from any LoginResponse made with new, so values
 * set on one instance are not seen through the other.
 */
package com.cs.csgamesdk.http.response;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResponse extends Response {

    private LoginResponseData data;
    /**
     * Holds the shared object; it stays null until getInstance is first called.
     */
    private static LoginResponse instance;

    public static LoginResponse getInstance() {
        // The object is created on the first call and returned on every later call; getInstance
        // never sets data, so it is null until setData is called.
        if (instance == null) instance = new LoginResponse();
        return instance;
    }


    /**
     * Declared static, unlike the data classes of the other responses, so it can be created
     * without an enclosing LoginResponse.
     */
    public static class LoginResponseData {
        private String access_token;
        /**
         * An int, so age reads 0 until setAge is called.
         */
        private int age;
        private String avatar;
        private String id_card;
        @JSONField(name = "is_bind_mobile")
        private String is_bind_mobile;
        @JSONField(name = "is_bind_question")
        private String is_bind_question;
        @JSONField(name = "is_real_name")
        private String is_real_name;
        private String mobile;
        /**
         * mobile and mobile_raw are kept as two separate strings, and neither is derived from the
         * other here.
         */
        private String mobile_raw;
        private String referer;
        private String reg_time;
        /**
         * Times and IDs are kept as strings and never parsed here.
         */
        private String timestamp;
        private String user_id;
        private String username;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setIs_bind_question(String is_bind_question) {
            this.is_bind_question = is_bind_question;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setMobile_raw(String mobile_raw) {
            this.mobile_raw = mobile_raw;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setIs_real_name(String is_real_name) {
            this.is_real_name = is_real_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public String getAccess_token() {
            return this.access_token;
        }

        public int getAge() {
            return this.age;
        }

        public String getAvatar() {
            return this.avatar;
        }

        public String getId_card() {
            return this.id_card;
        }

        public String getIs_bind_mobile() {
            return this.is_bind_mobile;
        }

        public String getIs_bind_question() {
            return this.is_bind_question;
        }

        public String getIs_real_name() {
            return this.is_real_name;
        }

        public String getMobile() {
            return this.mobile;
        }

        public String getMobile_raw() {
            return this.mobile_raw;
        }

        public String getReferer() {
            return this.referer;
        }

        public String getReg_time() {
            return this.reg_time;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public String getUsername() {
            return this.username;
        }
    }

    public void setData(LoginResponseData data) {
        this.data = data;
    }

    public LoginResponseData getData() {
        return this.data;
    }
}
