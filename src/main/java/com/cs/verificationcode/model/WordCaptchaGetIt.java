/*
 * Carries a word captcha as returned: the image, the token, a secret key, a result flag and the
 * list of words. Each field has a plain setter and getter, with no checks.
 */
package com.cs.verificationcode.model;

import java.util.ArrayList;

/**
 * 成语验证码返回实体
 */
public class WordCaptchaGetIt {


    private String original_image;
    private String token;
    private String secret_key;
    private boolean result;

    /**
     * The setter stores and the getter returns this same list object, so changes a caller makes to
     * it show up in this entity.
     */
    private ArrayList<String> word_list;

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public void setWord_list(ArrayList<String> word_list) {
        this.word_list = word_list;
    }

    public String getOriginal_image() {
        return original_image;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<String> getWord_list() {
        return word_list;
    }

    public boolean isResult() {
        return result;
    }
}
