/*
 * Common code/msg pair that each typed response class extends with its own data field.
 */
package com.cs.csgamesdk.http.response;

/**
 * 接口返回的公共部分：code（"1" 为成功）和 msg
 */
public class Response {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
