/*
 * Probes API hosts in order and returns the first one that gives any HTTP answer. The given URL is
 * tried first, then each backup host that differs from it. All network I/O runs on the calling
 * thread.
 */
package com.midevio.master.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 域名被封时换域名：旧域名能连通就继续用，否则依次试备用域名。需在后台线程调用。
 */
public class HostFreeze {
    private static final String[] HOSTS = {
            "https://s-api.alpha.example/",
            "https://s-api.beta.example/",
            "https://s-api.gamma.example/"
    };

    /**
     * @return 可用的域名，都连不通时返回空串
     */
    public static String getHost(String oldUrl) {
        if (isReachable(oldUrl)) {
            return oldUrl;
        }
        for (String host : HOSTS) {
            // Skipping the entry equal to oldUrl avoids probing it twice. For example, with the
            // first host passed in and down, only the other two are tried.
            if (!host.equals(oldUrl) && isReachable(host)) {
                return host;
            }
        }
        return "";
    }

    private static boolean isReachable(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each probe can wait 5 s to connect and 5 s to read, so up to four failing probes can
            // block for a long time.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // 有任何 HTTP 应答即视为域名可用
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            LogUtil.e("libMaster", "域名不可用：" + url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
