/*
 * Named accessors for a few UI settings stored through SharedPreferenceUtil, each with a fixed key
 * and a default of false or 0 when unset.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

public class SpConfig {

    /**
     * 缓存协议选中状态
     * @param isChecked
     */
    public static void storeProtocolState(Context context, boolean isChecked) {
        SharedPreferenceUtil.savePreference(context, "protocol_check_state", isChecked);
    }

    /**
     * 缓存记住密码选中状态
     * @param context
     * @param isChecked
     */
    public static void storePwdState(Context context, boolean isChecked) {
        SharedPreferenceUtil.savePreference(context, "pwd_check_state", isChecked);
    }

    public static void storeDialogWidth(Context context, int widthPixels) {
        SharedPreferenceUtil.savePreference(context, "dialog_width", widthPixels);
    }

    public static int getDialogWidth(Context context){
        // Unboxes the Integer from getPreference; 0 means no width has been stored.
        return (int) SharedPreferenceUtil.getPreference(context, "dialog_width", 0);
    }

    /**
     * 获取协议选中状态
     * @param context
     * @return
     */
    public static boolean getProtocolState(Context context) {
        // ProtocolRequest writes this from the server's protocolSelect flag, and ShanyanSDKUtil
        // writes it from the authorization page, so the latest write wins.
        return (boolean) SharedPreferenceUtil.getPreference(context, "protocol_check_state", false);
    }

    /**
     * 获取记住密码选中状态
     * @param context
     * @return
     */
    public static boolean getPwdState(Context context) {
        return (boolean) SharedPreferenceUtil.getPreference(context, "pwd_check_state", false);
    }
}
