/*
 * Event hooks for registration, role creation, level-up and exit; each one only writes an
 * error-level log line under the tag "stat".
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * Gism统计的包装。广告SDK不在本工程内：每个事件只写日志。
 */
public class GismSDKUtil {

    public static void logRegister(String type) {
        Log.e("stat", "gism register " + type);
    }

    public static void logCreateRole() {
        Log.e("stat", "gism createRole");
    }

    public static void logLevelUp(int level) {
        Log.e("stat", "gism levelUp " + level);
    }

    public static void onExitApp() {
        Log.e("stat", "gism exitApp");
    }
}
