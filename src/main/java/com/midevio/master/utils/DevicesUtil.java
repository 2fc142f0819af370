/*
 * Looks up package data through PackageManager. Each method falls back to 0 or an empty string
 * when the package is not found.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DevicesUtil {

    /**
     * 当前应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 应用名称，取不到时为空串
     */
    public String getAppName(Context context, String packageName) {
        // Takes an explicit package name, so it can read the label of any installed package, not
        // only this app.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
