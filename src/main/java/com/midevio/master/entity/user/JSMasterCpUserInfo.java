/*
 * Role data a game attaches to a payment, built through the nested Builder. JSMasterPayWay reads
 * its user name, role id and role name. The object has no setters, the other fields show only in
 * toString, and any field never set stays null.
 */
package com.midevio.master.entity.user;

/**
 * 支付时游戏传入的角色信息
 */
public class JSMasterCpUserInfo {
    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneId;
    private String zoneName;
    private String balance;

    /**
     * Private, so build is the only way to create one; it copies every builder field once, so
     * later builder calls do not change a built object.
     */
    private JSMasterCpUserInfo(Builder builder) {
        roleName = builder.roleName;
        roleId = builder.roleId;
        userName = builder.userName;
        gameLevel = builder.gameLevel;
        vipLevel = builder.vipLevel;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        balance = builder.balance;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Null fields print as the text null inside the quotes, e.g. roleName='null'.
     */
    @Override
    public String toString() {
        return "JSMasterCpUserInfo{" +
                "roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", userName='" + userName + '\'' +
                ", gameLevel='" + gameLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }

    /**
     * Each setter returns this builder so calls can be chained, and setting a field twice keeps
     * the last value. build can be called again; each call makes a new object from the values set
     * so far.
     */
    public static class Builder {
        private String roleName;
        private String roleId;
        private String userName;
        private String gameLevel;
        private String vipLevel;
        private String zoneId;
        private String zoneName;
        private String balance;

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        /**
         * No field is required; an empty builder yields all-null fields, and JSMasterPayWay then
         * sends null for username, role_id and role_name.
         */
        public JSMasterCpUserInfo build() {
            return new JSMasterCpUserInfo(this);
        }
    }
}
