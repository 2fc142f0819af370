/*
 * Response whose data holds a list of device model strings. The list stays null when unset, so
 * callers must check both data and items before iterating.
 */
package com.cs.csgamesdk.http.response;

import java.util.List;

public class SpecialDeviceModelResponse extends Response {
    private SpecialDeviceModelData data;

    public static class SpecialDeviceModelData {
        // 需要特殊上报的机型列表
        private List<String> items;

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    public SpecialDeviceModelData getData() {
        return data;
    }

    public void setData(SpecialDeviceModelData data) {
        this.data = data;
    }
}
