package com.midevio.master.utils;

import android.Manifest;

/**
 * SDK 申请的权限组
 */
public class JSPermissionGroup {
    // SD卡读写权限
    public static String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 获取手机信息权限
    public static String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
}
