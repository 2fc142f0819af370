/*
 * Holds analytics state in static fields and turns each game event into a log line. initToutiao
 * stores the channel, marks the class initialized and turns the switch on; openTTSwitch can later
 * change the switch. Every event funnels through onEvent, which checks both flags at call time, so
 * the order of init and switch calls decides whether an event counts as reported.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 头条统计的包装。广告SDK不在本工程内：这里只保留开关、初始化状态和用户唯一id，每个事件写日志。
 * switch_sdk 由 initToutiao 打开、openTTSwitch 设置；未初始化或开关关闭时事件只记“未上报”。
 */
public class ToutiaoSDKUtil {

    /**
     * Public, so other classes can also read or set it directly without the log line in
     * openTTSwitch.
     */
    public static boolean switch_sdk = false;
    private static boolean inited = false;
    private static String channel;
    private static String userUniqueId;

    //初始化头条统计
    public static void initToutiao(Activity activity, String channel) {
        ToutiaoSDKUtil.channel = channel;
        // inited is never cleared, while calling openTTSwitch(true) before init still leaves
        // events unreported because inited is false.
        inited = true;
        switch_sdk = true;
        Log.e("stat", "toutiao init appid=" + getAdid(activity) + " channel=" + channel);
    }

    public static void openTTSwitch(boolean open) {
        switch_sdk = open;
        Log.e("stat", "toutiao switch " + open);
    }

    public static void createRole(String roleId) {
        onEvent("createRole", roleId);
    }

    public static void roleUpdate(int level) {
        // The level is passed on as its decimal text.
        onEvent("roleUpdate", String.valueOf(level));
    }

    public static void collectToutiaoRegister(String type) {
        onEvent("register", type);
    }

    public static void collectToutiaoLogin(String userName) {
        onEvent("login", userName);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.e("stat", "toutiao userUniqueId " + id);
    }

    /** 头条appid，读取 sdk.properties 的 toutiao_appid，没有时为空串 */
    public static String getAdid(Context context) {
        String value = KuaishouSDKUtil.getProperties(context, "toutiao_appid");
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /** 头条appkey，读取 sdk.properties 的 toutiao_appkey，没有时为空串 */
    public static String getAppkey(Context context) {
        String value = KuaishouSDKUtil.getProperties(context, "toutiao_appkey");
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private static void onEvent(String event, String value) {
        if (inited && switch_sdk) {
            // userUniqueId and channel print as "null" if they were never set.
            Log.e("stat", "toutiao " + event + " " + value + " user=" + userUniqueId + " channel=" + channel);
        } else {
            Log.e("stat", "toutiao " + event + " " + value + " 未上报(inited=" + inited + ", switch=" + switch_sdk + ")");
        }
    }
}
