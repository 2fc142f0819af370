/*
 * Reads device and app facts for reporting: build fields, package version, ANDROID_ID, screen size
 * in pixels and the SIM carrier name, plus a clipboard copy helper. Lookups that can fail return 0
 * or "" instead of throwing or returning null, so callers can concatenate results directly.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * 设备与应用信息
 */
public class DevicesUtil {

    /** 手机品牌 */
    public static String getBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 设备序列号 */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** 应用版本号，取不到时为 0 */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 requests only the basic package info; if the package manager cannot find the
            // app's own package the caller gets 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 支付页使用的版本：应用版本名，取不到时为 "" */
    public static String getPayVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 应用包名 */
    public static String getPackgeName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * Settings may hold no ANDROID_ID; null becomes "" so callers such as UniqueIDUtil can test it
     * with isEmpty.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** 屏幕分辨率，如 1080*2340 */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Raw pixel size with width first, following the current orientation: a portrait 1080x2340
        // screen gives "1080*2340" and in landscape the numbers swap.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 运营商名称，没有 SIM 卡时为 "" */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        // getSimOperator gives the MCC+MNC digits, or "" when no SIM is ready; "" matches no case
        // and falls to the default branch.
        String operator = tm.getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                // Codes not listed above fall back to the name the SIM itself reports, which can
                // also be "".
                return tm.getSimOperatorName();
        }
    }

    /** 复制文字到剪贴板并提示 */
    public static void copyTextToClipboard(Context context, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip label; the second argument is what gets copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
