/*
 * Returns a device id kept in shared preferences under cs_unique_id, creating and saving it on the
 * first call.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：首次由 ANDROID_ID 生成（取不到时用随机 UUID），保存后一直使用同一个值。
 */
public class UniqueIDUtil {

    private static final String KEY_UNIQUE_ID = "cs_unique_id";
    // 部分旧设备共用的无效 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    public static String getUniqueId(Context context) {
        String uniqueId = (String) SharedPreferenceUtil.getPreference(context, KEY_UNIQUE_ID, "");
        // Once saved, the stored value is returned even if ANDROID_ID later changes.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        String androidId = DevicesUtil.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            uniqueId = androidId;
        } else {
            // A dash-free UUID is 32 hex characters.
            uniqueId = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferenceUtil.savePreference(context, KEY_UNIQUE_ID, uniqueId);
        return uniqueId;
    }
}
