/*
 * Describes one gift pack: a numeric config id, name, icon address, function code and status, plus
 * a fastjson JSONObject for extra keys. The status is kept as text, not parsed, so comparisons
 * must use strings such as "1". ext stays null until it is set.
 */
package com.cs.csgamesdk.entity;

import com.alibaba.fastjson.JSONObject;

//礼包
public class GiftBean {
    //礼包配置id
    private int id;
    //礼包名
    private String name;
    //图标地址
    private String image;
    //功能码
    private String fun_code;
    //领取状态："0"、"1"、"2"
    private String status;
    //扩展信息（qq_group、link）
    private JSONObject ext;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFun_code() {
        return fun_code;
    }

    public void setFun_code(String fun_code) {
        this.fun_code = fun_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }
}
