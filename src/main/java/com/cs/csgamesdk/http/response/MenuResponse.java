/*
 * Holds a code string, a msg string and a data object with two lists of FloatMenu entries,
 * main_menu and sub_menu; it does not extend Response.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.FloatMenu;

import java.util.List;

public class MenuResponse {
    private String code;
    /**
     * getData returns null until setData is called, so callers must check it before reading either
     * list.
     */
    private MenuResponseData data;
    private String msg;

    /**
     * Non-static inner class, so an instance needs an enclosing MenuResponse; either list is null
     * until its setter is called.
     */
    public class MenuResponseData {
        private List<FloatMenu> main_menu;
        private List<FloatMenu> sub_menu;
        public void setMain_menu(List<FloatMenu> main_menu) {
            this.main_menu = main_menu;
        }
        public void setSub_menu(List<FloatMenu> sub_menu) {
            this.sub_menu = sub_menu;
        }

        public List<FloatMenu> getMain_menu() {
            return main_menu;
        }

        public List<FloatMenu> getSub_menu() {
            return sub_menu;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(MenuResponseData data) {
        this.data = data;
    }
    public String getCode() {
        return code;
    }
    public MenuResponseData getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }



}
