/*
 * Holds one role report: role id, name, level, VIP level, power, first-charge flag, total charged,
 * server id and name, role time, report type, and the CP timestamp and sign. Every value is a
 * String, including numeric ones such as level and total charged, and nothing here parses or
 * checks them. The only constructor takes all thirteen values, so there is no empty constructor.
 * Setters and getters then read or replace single fields.
 */
package com.cs.csgamesdk.entity;

//角色信息上传
public class Entrydata {
    //游戏角色的ID
    private String role_id;
    //游戏角色的名字
    private String role_name;
    //游戏角色等级
    private String role_level;
    //游戏内VIP等级
    private String role_vip;
    //游戏角色的战力
    private String role_power;
    //是否是首冲
    private String role_first_money;
    //累计充值
    private String role_total_money;
    //区服ID
    private String serviceId;
    //区服名称
    private String server_name;
    //角色创建时间或角色登录时间(时间戳)
    private String create_role_time;

    //CP上报时间戳
    private String cp_timestamp;
    //CP自生成验证串
    private String cp_sign;

    /**
     * The kind of report, given as the first constructor argument.
     */
    private String report_type;

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public void setCp_sign(String cp_sign) {
        this.cp_sign = cp_sign;
    }

    public void setCp_timestamp(String cp_timestamp) {
        this.cp_timestamp = cp_timestamp;
    }

    /**
     * Argument order is not field order: report_type comes first, and cp_sign comes before
     * cp_timestamp. Since every parameter is a String, swapping two of them still compiles and
     * silently puts values in the wrong fields.
     */
    public Entrydata(String report_type, String role_id, String role_name, String role_level, String role_vip, String role_power, String role_first_money, String role_total_money, String serviceId,
                     String server_name, String create_role_time, String cp_sign, String cp_timestamp) {
        super();
        this.report_type = report_type;
        this.role_id = role_id;
        this.role_name = role_name;
        this.role_level = role_level;
        this.role_vip = role_vip;
        this.role_power = role_power;
        this.role_first_money = role_first_money;
        this.role_total_money = role_total_money;
        this.serviceId = serviceId;
        this.server_name = server_name;
        this.create_role_time = create_role_time;
        this.cp_sign = cp_sign;
        this.cp_timestamp = cp_timestamp;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    /**
     * Stored exactly as given; a value such as "10" is not checked to be a number.
     */
    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }

    public void setRole_first_money(String role_first_money) {
        this.role_first_money = role_first_money;
    }

    public void setRole_total_money(String role_total_money) {
        this.role_total_money = role_total_money;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    /**
     * Per the field's note, the value can be either a creation time or a login time, and no
     * separate field records which one it is.
     */
    public void setCreate_role_time(String create_role_time) {
        this.create_role_time = create_role_time;
    }

    public String getCp_sign() {
        return cp_sign;
    }

    public String getCp_timestamp() {
        return cp_timestamp;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public String getReport_type() {
        return report_type;
    }

    public String getRole_first_money() {
        return role_first_money;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_power() {
        return role_power;
    }

    public String getRole_total_money() {
        return role_total_money;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getServiceId() {
        return serviceId;
    }
}
