/*
 * Holds a code string, a msg string and a list of GiftBean items, all declared here because it
 * does not extend Response.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.GiftBean;

import java.util.List;

public class GiftListResponse {
    private String code;
    /**
     * The list sits directly under data, unlike GiftResponse, where it is nested as data.list.
     */
    private List<GiftBean> data;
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

    public void setData(List<GiftBean> data) {
        this.data = data;
    }
    public String getCode() {
        return code;
    }
    public List<GiftBean> getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }
}
