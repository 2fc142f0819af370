/*
 * Scores nine device traits, one point each, and treats a total above three as an emulator.
 * Properties are read through reflection on the system properties class, and sensor facts come
 * from the SensorManager and PackageManager. The detail string with every raw value and the final
 * count goes to the callback before the verdict is returned. getProperty and hasSensor are
 * package-private so AntiAospUtils can reuse them.
 */
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 按设备特征打分判断是否运行在模拟器中：硬件名、构建类型、型号、厂商、主板、基带、传感器数量、
 * 闪光灯、光线传感器。每项可疑加一分，超过 3 分视为模拟器。检测到的信息交给回调。
 */
public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        int suspectCount = 0;

        String hardware = getProperty("ro.hardware");
        // A missing ro.hardware counts as suspicious, just as a missing ro.build.flavor does
        // below.
        if (hardware == null || containsAny(hardware.toLowerCase(), "goldfish", "ranchu", "vbox", "nox", "ttvm", "android_x86")) {
            suspectCount++;
        }
        String flavor = getProperty("ro.build.flavor");
        if (flavor == null || containsAny(flavor.toLowerCase(), "vbox", "sdk_gphone", "sdk_x86", "emulator")) {
            suspectCount++;
        }
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        if (containsAny(model, "google_sdk", "emulator", "android sdk built for", "sdk_gphone")) {
            suspectCount++;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (containsAny(manufacturer, "genymotion", "netease")) {
            suspectCount++;
        }
        String board = Build.BOARD == null ? "" : Build.BOARD.toLowerCase();
        // An empty, "unknown" or emulator board name each adds the same single point.
        if (TextUtils.isEmpty(board) || "unknown".equals(board) || containsAny(board, "goldfish", "ranchu")) {
            suspectCount++;
        }
        // 真机一般都有基带版本
        String baseBand = getProperty("gsm.version.baseband");
        if (baseBand == null) {
            suspectCount++;
        }
        int sensorNumber = getSensorNumber(context);
        // Seven or fewer sensors of any type add a point; a device listing eight does not.
        if (sensorNumber <= 7) {
            suspectCount++;
        }
        boolean cameraFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!cameraFlash) {
            suspectCount++;
        }
        boolean lightSensor = hasSensor(context, Sensor.TYPE_LIGHT);
        if (!lightSensor) {
            suspectCount++;
        }

        if (callback != null) {
            // The callback receives raw values, so missing properties print as "null".
            callback.findEmulator("hardware = " + hardware
                    + "\nflavor = " + flavor
                    + "\nmodel = " + Build.MODEL
                    + "\nmanufacturer = " + Build.MANUFACTURER
                    + "\nboard = " + Build.BOARD
                    + "\nbaseBand = " + baseBand
                    + "\nsensorNumber = " + sensorNumber
                    + "\ncameraFlash = " + cameraFlash
                    + "\nlightSensor = " + lightSensor
                    + "\nsuspectCount = " + suspectCount);
        }
        // Example: no baseband, no camera flash and seven sensors give 3, so the result is false;
        // one more suspicious trait makes 4 and the result true.
        return suspectCount > 3;
    }

    /** 通过反射读取系统属性，读不到或为空时返回 null */
    static String getProperty(String name) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) method.invoke(null, name);
            // Empty results are turned into null, so callers only need a null test.
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean hasSensor(Context context, int type) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    private static int getSensorNumber(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as zero sensors, which always scores the sensor point.
        return sensorManager == null ? 0 : sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }

    private static boolean containsAny(String value, String... keys) {
        for (String key : keys) {
            // Plain substring test on input that callers have already lowercased; every key passed
            // here is lowercase too.
            if (value.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
