/*
 * Reads SDK settings from two places: a properties file in assets, loaded once and cached in a
 * static field, and the app's manifest meta-data. getAppgameAppId prefers the manifest value and
 * falls back to the file's gameId. getSWP reads swp from the file and defaults to "0".
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取主SDK配置：assets/master_config.properties 与 Manifest 的 meta-data
 */
public class ConfigUtil {
    private static final String CONFIG_FILE = "master_config.properties";
    private static Properties config;

    /**
     * assets 中的主SDK配置，只读一次
     */
    public static synchronized Properties getConfig(Context context) {
        // The Properties object is assigned before loading, so a missing or unreadable file leaves
        // an empty object cached and later calls do not retry; lookups then return their defaults.
        if (config == null) {
            config = new Properties();
            try {
                InputStream in = context.getAssets().open(CONFIG_FILE);
                // Read through a UTF-8 reader so non-ASCII values survive, since Properties.load
                // on a raw stream assumes ISO-8859-1.
                config.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            } catch (Exception e) {
                LogUtil.e("libMaster", "读取" + CONFIG_FILE + "失败：" + e);
            }
        }
        return config;
    }

    /**
     * Manifest 中 meta-data JS_APPGAME_APPID，没有时用配置中的 gameId
     */
    public static String getAppgameAppId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may be stored as a number or a string; String.valueOf handles
            // both.
            if (appInfo.metaData != null && appInfo.metaData.get("JS_APPGAME_APPID") != null) {
                return String.valueOf(appInfo.metaData.get("JS_APPGAME_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Trimmed so stray spaces in the file do not end up in the id.
        return getConfig(context).getProperty("gameId", "").trim();
    }

    /**
     * 切换支付开关，"1" 为开
     */
    public static String getSWP(Context context) {
        return getConfig(context).getProperty("swp", "0").trim();
    }
}
