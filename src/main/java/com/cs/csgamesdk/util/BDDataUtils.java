/*
 * Records each behavior action only as an error-level log line under the tag stat.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * 百度行为数据的包装。广告SDK不在本工程内：每个事件只写日志。
 */
public class BDDataUtils {

    public static void bdLogAction(String action) {
        Log.e("stat", "bd action " + action);
    }
}
