/*
 * Wraps android.util.Log. d and i use a fixed tag, e takes one, and String.valueOf turns a null
 * message into "null".
 */
package com.midevio.master.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JSMaster";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
