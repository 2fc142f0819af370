/*
 * Stand-in for the Tencent ad-action reporting SDK (GDTAction). Nothing is sent anywhere: each
 * call is logged with what it got.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTActionStandIn";

    public static void init(Context context, String appId, String appKey, ChannelType channelType, String channel) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey + " " + channelType + " channel=" + channel);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
