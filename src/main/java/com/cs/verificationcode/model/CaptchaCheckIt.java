/*
 * Holds the fields of a slider captcha check: the captcha type, the token issued with the puzzle,
 * and two flags, result and opAdmin. Each field has a plain setter and getter, with no checks or
 * derived values.
 */
package com.cs.verificationcode.model;

/**
 * 滑动验证码验证 验证验证码是否正确 --参数实体类
 */
public class CaptchaCheckIt {


    private String captchaType;//验证类型
    private String token;//滑动验证码的token
    private boolean result;
    private boolean opAdmin;

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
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

    public String getCaptchaType() {
        return captchaType;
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
