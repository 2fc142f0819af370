/*
 * Typed response for user information: the common code/msg plus a data object holding an avatar, a
 * username, two phone fields, an ID card value and an age. Every field except age is a string and
 * stays null when unset. age is a primitive int, so an unset age reads as 0, which cannot be told
 * apart from a real zero.
 */
package com.cs.csgamesdk.http.response;

public class UserInfoResponse extends Response {
    private UserInfoData data;

    public static class UserInfoData {
        private String avatar;
        private String username;
        private String mobile;
        /**
         * mobile_raw is a separate field from mobile; neither has any format check here.
         */
        private String mobile_raw;
        private String id_card;
        private int age;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile_raw() {
            return mobile_raw;
        }

        public void setMobile_raw(String mobile_raw) {
            this.mobile_raw = mobile_raw;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }
}
