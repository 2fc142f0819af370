/*
 * Reads device details for reporting: IMEI, OAID, current time, network operator name and screen
 * resolution, each returned as a String. The lookups return "" when the permission is missing, the
 * system service or display metrics are unavailable, or the lookup fails; getTime is the exception
 * and always formats the clock. The instance methods are reached through a lazily created
 * singleton, while getOaid is static and needs no instance.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class DeviceManager {

    private static DeviceManager deviceManager = null;

    /**
     * Double-checked creation: the first call builds the instance while holding the class lock,
     * and later calls return it without taking the lock.
     */
    public static DeviceManager getInstance() {

        if (deviceManager == null) {
            synchronized (DeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new DeviceManager();
                }
            }
        }
        return deviceManager;
    }

    /**
     * 获取imei
     */
    public String getImei(Context context) {
        String imeiStr = "";
        try {
            // Context.checkSelfPermission requires API 23. Any exception in this block is
            // swallowed, and the method returns the value held at that moment, normally "".
            int hasReadPhoneStatePermission = context.checkSelfPermission(
                    Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                imeiStr = "";
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null){
                    // The value from getDeviceId is returned as it is, with no conversion to "".
                    imeiStr = tm.getDeviceId();
                }else{
                    imeiStr ="";
                }
            }
        } catch (Exception e) {
        }
        return imeiStr;
    }

    public static String getOaid(){
        String oaidStr = "";
        try {

            // The class is loaded by name, so this code compiles without a dependency on it. It is
            // instantiated through its no-argument constructor and getOAID is invoked. If the
            // class is absent or any step throws, the error is logged and "" is returned.
            Class<?> myOaidUtilsClass = Class.forName("com.cs.master.utils.OaIdUtils");
            Object myOaidUtilsInstance = myOaidUtilsClass.newInstance();
            Method mRequestOAIDMethod = myOaidUtilsClass.getMethod("getOAID");
            oaidStr = (String ) mRequestOAIDMethod.invoke(myOaidUtilsInstance);

        }catch (Exception e){
            Log.e("tag", "异常："  + e.toString());
            e.printStackTrace();
        }
        Log.e("tag", "获取oaid:"  + oaidStr);
        return oaidStr;
    }

    /**
     * 获取当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getTime() {
        // The pattern gives an eight-digit year-month-day, a space, then 24-hour time, using the
        // device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // java.sql.Date extends java.util.Date, so the formatter accepts it.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取运营商
     */
    public String getOperators(Context context) {
        // Without READ_PHONE_STATE, or without a telephony service, the method returns "".
        int hasReadPhoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null){
            String operatorName = tm.getNetworkOperatorName();
            return operatorName;
        }
        return "";
    }

    /**
     * 获取分辨率
      */
    public String getResolution(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if( dm != null){
            // Pixel size in the current orientation, joined with "*"; a display 1080 wide and 2340
            // high gives "1080*2340".
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            String resolution = width + "*" + height;
            return resolution;
        }
        return "";
    }
}
