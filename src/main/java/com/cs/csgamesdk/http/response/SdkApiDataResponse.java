/*
 * Response whose data holds a single is_open value, kept as a string, so callers must compare text
 * rather than a boolean.
 */
package com.cs.csgamesdk.http.response;

public class SdkApiDataResponse extends Response {
    private SdkApiData data;

    public static class SdkApiData {
        private String is_open;

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }
    }

    public SdkApiData getData() {
        return data;
    }

    public void setData(SdkApiData data) {
        this.data = data;
    }
}
