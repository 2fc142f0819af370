/*
 * Holds two small helpers. appBehavior only writes its three values to the log through L.i under
 * the tag AppBehavior and sends nothing. getMetaValue reads one application meta-data entry from
 * the manifest.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cs.csgamesdk.util.L;

public class AppUtil {
    private static final String TAG = "AppBehavior";

    /**
     * 记录用户操作行为（code：行为编号，name：行为说明，value：附加值）
     */
    public static void appBehavior(String code, String name, String value) {
        L.i(TAG, "code=" + code + ", name=" + name + ", value=" + value);
    }

    /**
     * 读取 application 的 meta-data，转成字符串；没有时返回 null
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            // Manifest meta-data can come back as an Integer, Boolean or Float rather than a
            // String, so String.valueOf turns it into text; for example, an integer 1001 becomes
            // "1001".
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
