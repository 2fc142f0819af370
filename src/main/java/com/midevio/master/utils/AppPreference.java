/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton. Each put
 * writes through apply, so it returns before the disk write finishes, while later gets in the same
 * process already see the new value.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主SDK自己的本地存储
 */
public class AppPreference {
    private static final String FILE_NAME = "js_master_preference";
    private static AppPreference instance;
    private SharedPreferences preferences;

    private AppPreference(Context context) {
        // Uses the application context, so the singleton does not keep whichever Activity first
        // called getInstance.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances; the context passed on later calls
     * is ignored.
     */
    public static synchronized AppPreference getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    public void setUserName(String userName) {
        putString("js_user_name", userName);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
