/*
 * Returns a device id kept in the SDK's preferences, creating it on the first call.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 生成，取不到时随机生成，生成后保存，之后不变
 */
public class JSUniqueIDUtil {
    private static final String KEY_UNIQUE_ID = "js_unique_id";

    public static String getUniqueId(Context context) {
        AppPreference preference = AppPreference.getInstance(context);
        String uniqueId = preference.getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(uniqueId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields
                // the same id, even after the stored value is cleared.
                uniqueId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                // Random fallback; if the preferences are cleared, a different id is made next
                // time.
                uniqueId = UUID.randomUUID().toString();
            }
            preference.putString(KEY_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }
}
