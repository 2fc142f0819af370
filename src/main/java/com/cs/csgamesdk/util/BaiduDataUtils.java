/*
 * Statistics hooks for register, login, role creation, level-up and permission results; each call
 * only writes an error-level log line under the tag stat.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

/**
 * 百度统计的包装。广告SDK不在本工程内：每个事件只写日志。
 */
public class BaiduDataUtils {

    public static void onBaiduSdkRegister() {
        Log.e("stat", "baidu register");
    }

    public static void onBaiduSdkLogin() {
        Log.e("stat", "baidu login");
    }

    public static void onBaiduSdkCreateRole() {
        Log.e("stat", "baidu createRole");
    }

    public static void onBaiduSdkUpGrade() {
        Log.e("stat", "baidu upGrade");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString prints the permission and grant arrays element by element, or null when
        // an array is absent.
        Log.e("stat", "baidu permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
