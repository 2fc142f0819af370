/*
 * Keeps process-wide request headers that can be added from any thread; adding a name a second
 * time replaces its earlier value.
 */
package com.cs.csgamesdk.http.work;

import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共请求头：addHeader 保存的请求头会加到之后的每个 SDK 网络请求上（见 CS93GameSDKMasterAsyTask）。
 */
public class JHttpClient {

    private static final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    public static void addHeader(String name, String value) {
        // ConcurrentHashMap rejects null values, hence the empty-string substitute; a null name
        // would still throw.
        HEADERS.put(name, value == null ? "" : value);
    }

    /** 把保存的请求头加到连接上 */
    public static void applyHeaders(URLConnection connection) {
        for (Map.Entry<String, String> header : HEADERS.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
