/*
 * Carries a slider puzzle as returned for display: the background image and the piece image as
 * Base64 text without the data:image prefix, the check point, the token, a secret key, and the
 * result and opAdmin flags. Every field has a plain setter and getter; nothing is checked or
 * derived.
 */
package com.cs.verificationcode.model;

/**
 * 滑动验证码返回的实体类
 */
public class CaptchaGetIt {


    private String original_image;// 	背景图片BASE64编码，去除data:image前缀
    private String jigsaw_image;//拼图图片BASE64编码，去除data:image前缀
    /**
     * Point is a class from this same package, not android.graphics.Point, because no import names
     * it.
     */
    private Point point;//拼图校验点坐标
    private String token;//滑动验证码的token
    private boolean result;
    private boolean opAdmin;
    private String secret_key;

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }

    public void setJigsaw_image(String jigsaw_image) {
        this.jigsaw_image = jigsaw_image;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setOpAdmin(boolean opAdmin) {
        this.opAdmin = opAdmin;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getJigsaw_image() {
        return jigsaw_image;
    }

    public String getOriginal_image() {
        return original_image;
    }

    public Point getPoint() {
        return point;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public String getToken() {
        return token;
    }

    public boolean isOpAdmin() {
        return opAdmin;
    }

    public boolean isResult() {
        return result;
    }
}
