/*
 * Decides whether the app runs on an emulator by trying quick checks in order, build strings, then
 * qemu properties and files, then missing sensors, and using the score from EasyProtectorLib only
 * when all of them say no. The || chain stops at the first hit, so the scoring pass and its
 * logging callback run only when the earlier checks all fail. The verdict goes to the checker
 * once, as the last step.
 */
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Build;
import android.util.Log;

import com.cs.csgamesdk.util.EmulatorDetector;

import java.io.File;

/**
 * 检测 AOSP 模拟器：构建信息（generic、goldfish、ranchu、sdk_gphone 等）、qemu 系统属性与设备文件、
 * 缺少加速度和光线传感器；都未命中时再按设备特征打分（EasyProtectorLib）。结果在调用线程上同步回调。
 */
public class AntiAospUtils {

    /**
     * Device nodes and files left by the qemu emulator; the existence of any one of them counts as
     * a hit.
     */
    private static final String[] QEMU_FILES = {
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/dev/socket/qemud",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace"
    };

    public static void isEmulator(Context context, EmulatorDetector.IEmulatorChecker checker) {
        boolean emulator = checkBuild() || checkQemu() || checkSensors(context)
                || EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        Log.d("93wgames", "设备信息: " + emulatorInfo);
                    }
                });
        checker.isEmulator(emulator);
    }

    private static boolean checkBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String model = lower(Build.MODEL);
        // Each field is lowercased first, with null becoming "", so matching ignores case and a
        // missing field can only fail to match; the last clause needs both brand and device to
        // start with generic.
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("sdk_gphone") || fingerprint.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("vbox86p")
                || model.contains("google_sdk") || model.contains("android sdk built for")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static boolean checkQemu() {
        // getProperty returns null for a missing or empty property, so the two service entries
        // match whenever they hold any value at all.
        if ("1".equals(EasyProtectorLib.getProperty("ro.kernel.qemu"))
                || "1".equals(EasyProtectorLib.getProperty("ro.boot.qemu"))
                || EasyProtectorLib.getProperty("init.svc.qemud") != null
                || EasyProtectorLib.getProperty("init.svc.qemu-props") != null) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                Log.w("93wgames", "qemu file: " + path);
                return true;
            }
        }
        return false;
    }

    /** 真机都有加速度传感器和光线传感器 */
    private static boolean checkSensors(Context context) {
        // Both sensors must be missing; a device lacking only one of them passes this check.
        return !EasyProtectorLib.hasSensor(context, Sensor.TYPE_ACCELEROMETER)
                && !EasyProtectorLib.hasSensor(context, Sensor.TYPE_LIGHT);
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
