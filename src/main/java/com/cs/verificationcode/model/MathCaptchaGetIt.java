/*
 * Carries a math captcha: its image as Base64 text without the data:image prefix and the token
 * that identifies it, each with a plain setter and getter.
 */
package com.cs.verificationcode.model;

/**
 * 数学计算验证码
 */
public class MathCaptchaGetIt {

    private String original_image;//背景图片BASE64编码，去除data:image前缀
    private String token;//验证码的token

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginal_image() {
        return original_image;
    }

    public String getToken() {
        return token;
    }
}
