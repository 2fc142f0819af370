/*
 * Builds a URL-encoded query string from a map of parameters.
 */
package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 拼接请求参数：key1=value1&key2=value2，值按 encode 编码（null 视为 ""）
     */
    public static String getRequestData(Map<String, String> params, String encode) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order, so pass an ordered map if the receiver
            // depends on order; keys are appended without encoding.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, encode));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
