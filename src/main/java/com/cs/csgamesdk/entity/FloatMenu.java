/*
 * Mutable holder for one item of the global floating menu. It keeps the item's id, app type, name,
 * text and image, a click flag, a red-point switch, a function code, a url, an
 * android.app.Fragment, extra text, and the banner and kefu fields. It has only plain setters and
 * getters and no logic. Any field not set stays null, or 0 for red_point_open.
 */
package com.cs.csgamesdk.entity;

import android.app.Fragment;

//全局悬浮球实体
public class FloatMenu {
    private String id;
    private String app_type;

    private String name;
    private String desc;
    private String image;

    /**
     * Held as a String, not a boolean. Nothing here limits which values it takes.
     */
    private String isClick;
    /**
     * An int that reads as 0 until setRed_point_open is called.
     */
    private int red_point_open;

    private String fun_code;
    private String url;
    /**
     * Uses the framework android.app.Fragment type. The item keeps a direct reference to the
     * Fragment it is given.
     */
    private Fragment fragment;

    private String ext;

    private String banner_img;

    private String kefu_desc_img;

    private String kefu_qq;

    private String kefu_qq_qrcode_img;

    private String kefu_footer;

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public void setKefu_qq(String kefu_qq) {
        this.kefu_qq = kefu_qq;
    }

    public void setKefu_desc_img(String kefu_desc_img) {
        this.kefu_desc_img = kefu_desc_img;
    }

    public void setKefu_qq_qrcode_img(String kefu_qq_qrcode_img) {
        this.kefu_qq_qrcode_img = kefu_qq_qrcode_img;
    }

    public void setKefu_footer(String kefu_footer) {
        this.kefu_footer = kefu_footer;
    }

    /**
     * Stores the given reference as it is, without copying it. A null clears it.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRed_point_open(int red_point_open) {
        this.red_point_open = red_point_open;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFun_code(String fun_code) {
        this.fun_code = fun_code;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public String getDesc() {
        return desc;
    }

    public String getExt() {
        return ext;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getFun_code() {
        return fun_code;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIsClick() {
        return isClick;
    }

    public String getKefu_desc_img() {
        return kefu_desc_img;
    }

    public String getKefu_footer() {
        return kefu_footer;
    }

    public String getKefu_qq() {
        return kefu_qq;
    }

    public String getKefu_qq_qrcode_img() {
        return kefu_qq_qrcode_img;
    }

    public String getName() {
        return name;
    }

    public int getRed_point_open() {
        return red_point_open;
    }

    public String getUrl() {
        return url;
    }
}
