/*
 * Looks up the device's advertising identifier first through reflection on a vendor system class,
 * then through a vendor content provider, and caches the result in a static field. getOAID is the
 * only entry point; it obtains the process Application reflectively, so it takes no Context
 * argument and returns "" when none is available.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 读取设备的 OAID（匿名设备标识）。只查询厂商系统自带的标识服务（小米的 IdProvider、vivo 的
 * IdProvider 内容提供者）；没有这类服务的设备返回 ""。取到的值缓存在进程内。
 */
public class OaIdUtils {

    private static String sOaid;

    public static String getOAID() {
        // Only a non-empty value short-circuits, so on devices with neither source every call
        // repeats both lookups.
        if (!TextUtils.isEmpty(sOaid)) {
            return sOaid;
        }
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        String oaid = getXiaomiOaid(context);
        if (TextUtils.isEmpty(oaid)) {
            oaid = getVivoOaid(context);
        }
        sOaid = oaid == null ? "" : oaid;
        return sOaid;
    }

    /** 当前进程的 Application，取不到时为 null */
    private static Context getApplicationContext() {
        try {
            // currentApplication is a hidden framework method; any reflection failure yields null,
            // and getOAID then returns "".
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getXiaomiOaid(Context context) {
        try {
            // A missing class or method throws, which is caught and reported as null so getOAID
            // moves on to the content provider.
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Method method = clazz.getMethod("getOAID", Context.class);
            return (String) method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getVivoOaid(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // Only the first row is read, from its "value" column.
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            // 非 vivo 设备没有该内容提供者
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on every path, including the early
                // return above.
                cursor.close();
            }
        }
        return null;
    }
}
