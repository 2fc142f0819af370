/*
 * Builds request bodies from parameter maps, either as a URL-encoded form string or as JSON text;
 * a null map gives an empty form or "{}" rather than an error.
 */
package com.cs.csgamesdk.http;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * 表单参数：k1=v1&k2=v2，值做 URL 编码（UTF-8），null 值记为空串
     */
    public static String prepareParam(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        if (paramMap == null) {
            return "";
        }
        // Pairs follow the map's own iteration order, and only values are encoded while keys go in
        // as they are. For {a=1, b="x y"} the result is a=1&b=x+y, because URLEncoder turns spaces
        // into plus signs.
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            String text = value == null ? "" : String.valueOf(value);
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append("=").append(text);
        }
        return sb.toString();
    }

    /**
     * 参数转成 JSON 文本
     */
    public static String JSONParams(HashMap params) {
        if (params == null) {
            return "{}";
        }
        return JSON.toJSONString(params);
    }
}
