/*
 * Typed read and write helpers over one private preferences file, cs_preference_file. The runtime
 * class of the value, or of the default on reads, picks the matching SharedPreferences method for
 * Integer, Long, Float, Boolean or String. Any other type, null included, raises
 * IllegalArgumentException. The Prive variants scope keys to the logged-in user by prefixing the
 * username held in LoginResponse.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.csgamesdk.http.response.LoginResponse;

public class SharedPreferenceUtil {

    /**
     * 保存单个配置
     *
     * @param context
     * @param key
     * @param value
     */
    public static void savePreference(final Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Dispatch is by runtime class. An int literal boxes to Integer, while a Double such as
        // 1.5 matches no branch and throws.
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            edit.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // commit writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unreported.
        edit.commit();
    }

    /**
     * 获取单个配置
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static Object getPreference(final Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        // The default decides which getter runs; if the key holds a different type,
        // SharedPreferences throws ClassCastException. Callers cast the returned Object back
        // themselves.
        if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            return preferences.getString(key, String.valueOf(value));
        }
        throw new IllegalArgumentException("不能得到这种类型");
    }

    /**
     * 保存用户一些私有属性
     *
     * @param context
     * @param key
     * @param value
     */
    public static void savePrivePreference(final Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // The stored key is username + key, so "u1" and "_skin" give "u1_skin" and each account
        // keeps its own value. LoginResponse data must be set before calling.
        key = data.getUsername() + key;
        SharedPreferences.Editor edit = preferences.edit();
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            edit.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        edit.commit();
    }

    /**
     * 获取用户一些私有属性
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static Object getPrivePreference(final Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // Uses the same prefix as savePrivePreference, so the value read back depends on which
        // user is logged in now.
        key = data.getUsername() + key;
        if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            return preferences.getString(key, String.valueOf(value));
        }
        throw new IllegalArgumentException("不能得到这种类型");
    }

    /**
     * Checks the bare key only. Values written by savePrivePreference live under the prefixed key
     * and are not found by this check.
     */
    public static boolean contains(final Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        return preferences.contains(key);
    }
}
