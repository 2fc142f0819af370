/*
 * Parse target for a notice response. It extends Response and carries one PrivacyData whose fields
 * are bound to JSON keys of the same names through fastjson's @JSONField. getInstance() lazily
 * creates one shared NoticeBean, and its data stays null until setData is called.
 */
package com.cs.csgamesdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.cs.csgamesdk.http.response.Response;

public class NoticeBean extends Response {

    /**
     * Holds notice fields, despite its name. It is a different class from PrivacyBean.PrivacyData.
     */
    public static class PrivacyData {
        @JSONField(name = "second")
        private String second;          //公告出现的时间

        @JSONField(name = "title")
        private String title;           //公告的标题

        @JSONField(name = "content")
        private String content;         //公告的内容

        @JSONField(name = "position")
        private String position;        //展示位置

        @JSONField(name = "link")
        private String link;            //点击跳转的链接

        @JSONField(name = "force_open")
        private String force_open;      //是否强制弹出

        public void setSecond(String second) {
            this.second = second;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setForce_open(String force_open) {
            this.force_open = force_open;
        }

        public String getContent() {
            return content;
        }

        public String getForce_open() {
            return force_open;
        }

        public String getLink() {
            return link;
        }

        public String getPosition() {
            return position;
        }

        public String getSecond() {
            return second;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            // Builds JSON-like text with each value in single quotes and no escaping. A null field
            // prints as 'null'.
            return "{" +
                    "\"second\":'" + second + '\'' +
                    ", \"title\":'" + title + '\'' +
                    ", \"content\":'" + content + '\'' +
                    ", \"position\":'" + position + '\'' +
                    ", \"link\":'" + link + '\'' +
                    ", \"force_open\":'" + force_open + '\'' +
                    '}';
        }
    }

    private static NoticeBean instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static NoticeBean getInstance() {
        if (instance == null) {
            instance = new NoticeBean();
        }
        return instance;
    }

    /**
     * Null until setData is called.
     */
    private PrivacyData data;

    public void setData(PrivacyData data) {
        this.data = data;
    }

    public PrivacyData getData() {
        return data;
    }

}
