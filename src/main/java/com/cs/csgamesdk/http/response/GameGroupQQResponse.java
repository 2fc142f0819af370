/*
 * Extends Response with a Data object that holds three strings: group_wechat_guide, key and
 * wechat_tips, each with a getter and setter.
 */
package com.cs.csgamesdk.http.response;

public class GameGroupQQResponse extends Response {

    private Data data;

    /**
     * Non-static inner class, so a Data instance needs an enclosing GameGroupQQResponse.
     */
    public class Data{
        private String group_wechat_guide;

        private String key;

        private String wechat_tips;

        public void setGroup_wechat_guide(String group_wechat_guide){
            this.group_wechat_guide = group_wechat_guide;
        }

        public void setWechat_tips(String wechat_tips){
            this.wechat_tips = wechat_tips;
        }

        public void setKey(String key){
            this.key = key;
        }

        public String getGroup_wechat_guide(){
            return this.group_wechat_guide;
        }

        public String getKey(){
            return this.key;
        }

        public String getWechat_tips(){
            return this.wechat_tips;
        }
    }


    public void setData(Data data){
        this.data = data;
    }

    public Data getData(){
        return this.data;
    }
}
