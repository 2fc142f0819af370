/*
 * Response for the find-password SMS request; data holds only is_send, which callers compare as a
 * string against "1".
 */
package com.cs.csgamesdk.http.response;

public class SendFindPasswordSmsResponse extends Response {
    private SendSmsData data;

    public static class SendSmsData {
        // "1" 表示短信已发送
        private String is_send;

        public String getIs_send() {
            return is_send;
        }

        public void setIs_send(String is_send) {
            this.is_send = is_send;
        }
    }

    public SendSmsData getData() {
        return data;
    }

    public void setData(SendSmsData data) {
        this.data = data;
    }
}
