/*
 * Role snapshot built through the nested Builder: the game sets any subset of fields, and build
 * copies them into a new object with no setters. The result goes with a JSMasterGameAction to
 * JSMasterBaseSDK.submitUserInfo. Unset text fields stay null and unset numbers stay 0. Getters
 * cover only some fields, while toString prints every field.
 */
package com.midevio.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

/**
 * 游戏上报的角色信息（创建角色、进入服务器、升级）
 */
public class JSMasterPlatformSubUserInfo {
    private String userName;
    private String roleId;
    private String roleName;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private long roleCTime;
    /**
     * 0 when never set, so an unset power cannot be told apart from a real 0.
     */
    private int power;
    /**
     * Amounts and levels are kept as text exactly as given; nothing here parses or checks them.
     */
    private String firstRechargeAmount;
    private String totalRechargeAmount;
    private int professionId;
    private String profession;
    private String gender;
    private String vipLevel;
    /**
     * guildId and guildTitleId default to 0 when unset; nothing keeps them consistent with the
     * guild and title names.
     */
    private int guildId;
    private String guildName;
    private int guildTitleId;
    private String guildTitleName;
    private String balance;
    private String cpSign;
    private long cpTimestamp;
    private String cpSignMode;
    /**
     * Holds the same list object the builder was given, not a copy, so later changes to that list
     * show up here.
     */
    private ArrayList<Map<String, Object>> friendsList;

    /**
     * Private, so build is the only way to create one; every builder field is copied once, and
     * later builder calls do not reach an object already built.
     */
    private JSMasterPlatformSubUserInfo(Builder builder) {
        userName = builder.userName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameLevel = builder.gameLevel;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        roleCTime = builder.roleCTime;
        power = builder.power;
        firstRechargeAmount = builder.firstRechargeAmount;
        totalRechargeAmount = builder.totalRechargeAmount;
        professionId = builder.professionId;
        profession = builder.profession;
        gender = builder.gender;
        vipLevel = builder.vipLevel;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        balance = builder.balance;
        cpSign = builder.cpSign;
        cpTimestamp = builder.cpTimestamp;
        cpSignMode = builder.cpSignMode;
        friendsList = builder.friendsList;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Returns 0 when the builder never set it.
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public int getPower() {
        return power;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * cpSign and cpTimestamp have getters, but cpSignMode does not, so it appears only in
     * toString.
     */
    public String getCpSign() {
        return cpSign;
    }

    public long getCpTimestamp() {
        return cpTimestamp;
    }

    /**
     * Lists every field, printing friendsList through ArrayList's own toString and unset text as
     * 'null'.
     */
    @Override
    public String toString() {
        return "JSMasterPlatformSubUserInfo{" +
                "userName='" + userName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", gameLevel='" + gameLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", roleCTime=" + roleCTime +
                ", power=" + power +
                ", firstRechargeAmount='" + firstRechargeAmount + '\'' +
                ", totalRechargeAmount='" + totalRechargeAmount + '\'' +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", guildId=" + guildId +
                ", guildName='" + guildName + '\'' +
                ", guildTitleId=" + guildTitleId +
                ", guildTitleName='" + guildTitleName + '\'' +
                ", balance='" + balance + '\'' +
                ", cpSign='" + cpSign + '\'' +
                ", cpTimestamp=" + cpTimestamp +
                ", cpSignMode='" + cpSignMode + '\'' +
                ", friendsList=" + friendsList +
                '}';
    }

    /**
     * Mutable and reusable: each build takes the values set so far. Two builds without changes in
     * between give two objects with equal values, and a set between builds affects only the later
     * object.
     */
    public static class Builder {
        private String userName;
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String zoneId;
        private String zoneName;
        private long roleCTime;
        private int power;
        private String firstRechargeAmount;
        private String totalRechargeAmount;
        private int professionId;
        private String profession;
        private String gender;
        private String vipLevel;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private String balance;
        private String cpSign;
        private long cpTimestamp;
        private String cpSignMode;
        private ArrayList<Map<String, Object>> friendsList;

        /**
         * Each setter stores its value and returns this builder for chaining; calling one twice
         * keeps the last value.
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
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

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            this.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        /**
         * professionId and profession are stored separately; nothing here keeps them in step.
         */
        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(long cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setCpSignMode(String cpSignMode) {
            this.cpSignMode = cpSignMode;
            return this;
        }

        /**
         * Stores the reference only, so the built object will share this list with the caller.
         */
        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * No field is checked, so an empty builder yields an object with null text and 0 numbers.
         */
        public JSMasterPlatformSubUserInfo build() {
            return new JSMasterPlatformSubUserInfo(this);
        }
    }
}
