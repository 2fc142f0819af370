/*
 * Holds a code string, a msg string and a data object that wraps a list of GiftBean items; it does
 * not extend Response.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.GiftBean;

import java.util.List;

public class GiftResponse {
    private String code;
    /**
     * Items are reached through getData().getList(), so data must be checked for null first.
     */
    private GiftResponseData data;
    private String msg;

    public class GiftResponseData {
        private List<GiftBean> list;
        public void setList(List<GiftBean> list) {
            this.list = list;
        }
        public List<GiftBean> getList() {
            return list;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(GiftResponseData data) {
        this.data = data;
    }
    public String getCode() {
        return code;
    }
    public GiftResponseData getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }



}
