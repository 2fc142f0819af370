/*
 * Decides whether the device looks like an emulator and, from the server's game configuration,
 * whether that should block login or registration. isLoginLimited and isRegisterLimited both go
 * through check. check asks AntiAospUtils for an emulator verdict, then posts the game id to the
 * GAME_CONF endpoint and reads the limit flags and captcha_type from data.game.GameOftenConfig
 * before answering the DetectCallback. The asynchronous isEmulator runs a chain of local probes
 * (system properties, Build fields, marker files, Bluetooth, camera flash, cpuinfo) on a worker
 * thread. It caches the verdict in static state and in shared preferences and delivers it on the
 * main thread.
 */
package com.cs.csgamesdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.download.service.ThreadPoolManager;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.emultor.AntiAospUtils;
import com.cs.csgamesdk.util.emultor.EasyProtectorLib;
import com.cs.csgamesdk.util.emultor.EmulatorCheckCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmulatorDetector {
    /**
     * Preference key under which the asynchronous isEmulator stores its last verdict.
     */
    private static final String EMULATOR_CHECKED = "emulator_checked";
    /**
     * 0登录校验
     * 1注册校验
     */
    private static final int login = 0;
    /**
     * Flag values passed to check; they choose which limit field of the configuration applies.
     */
    private static final int register = 1;
    /**
     * Refreshed on every response whose code is "1", and keeps its earlier value otherwise; it
     * starts at 0.
     */
    private static int captcha_type = 0;

    /**
     * Set only after an asynchronous probe finishes, so until then each call to
     * isEmulator(Context, IEmulatorChecker) starts a new probe.
     */
    private static boolean isChecked;

    public static void isRegisterLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, register);
    }

    public static void isLoginLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, login);
    }

    private static void check(final Context context, final DetectCallback detectCallback, final int flag) {
        // With a null context or callback the method returns without ever calling back.
        if (context == null || detectCallback == null) {
            return;
        }
        // The network request is made inside the checker, after the emulator verdict is known, so
        // the configuration is fetched for real devices too.
        IEmulatorChecker checker = new IEmulatorChecker() {
            @Override
            public void isEmulator(final boolean emulator) {
                Log.d("93wgames","模拟器："+emulator);
                Map<String, Object> params = new HashMap<>();
                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.GAME_CONF, params, "正在处理...", new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if ("1".equals(jsonObject.optString("code"))) {
                                // A missing nested object makes optJSONObject return null, so the
                                // next call throws and the catch block decides the result. A
                                // missing key inside GameOftenConfig reads as 0.
                                int loginValue = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_login_limit");
                                int regValue = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_reg_limit");
                                // captcha_type is stored before the emulator branch, so it is
                                // refreshed even on real devices.
                                captcha_type = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("captcha_type");
                                // A device judged not to be an emulator is never limited, whatever
                                // the configuration says.
                                if (!emulator) {
                                    detectCallback.hasLimited(false);
                                    return;
                                }
                                // On an emulator only the value 1 blocks: virtual_login_limit 1
                                // gives hasLimited(true) for login, while 0 or 2 gives false.
                                if (flag == login) {
                                    detectCallback.hasLimited(loginValue == 1);
                                } else if (flag == register) {
                                    detectCallback.hasLimited(regValue == 1);
                                }
                            } else {
                                detectCallback.hasLimited(emulator && flag == register);
                            }
                        } catch (Exception e) {
                            // If parsing fails, login is allowed but registration is reported as
                            // limited.
                            if (flag == login) {
                                detectCallback.hasLimited(false);
                            } else if (flag == register) {
                                detectCallback.hasLimited(true);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        detectCallback.hasLimited(emulator && flag == register);
                    }
                });
            }
        };
        AntiAospUtils.isEmulator(context, checker);
    }

    public static void isEmulator(final Context context, final IEmulatorChecker checker) {
        // After a probe has finished in this process, the stored preference is answered on the
        // caller's thread, with false when no preference exists.
        if (isChecked) {
            boolean checkResult = (boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
            checker.isEmulator(checkResult);
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;

                // The device counts as real only when every probe passes: each negated check must
                // be false and supportCameraFlash must be true. The chain short-circuits, so for
                // example a hit in checkFile skips the Bluetooth, flash, cpuinfo and Build checks
                // and yields true.
                if (!EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        Log.d("93wgames","设备信息: "+emulatorInfo);
                    }
                }) &&
                        !checkPlatform() &&
                        !checkFlavor() &&
                        !checkFile() &&
                        !notHasBlueTooth() &&
                        supportCameraFlash(context) &&
                        !checkIsNotRealPhone() &&
                        !isFeatures()) {
                    result = false;
                } else {
                    result = true;
                }

                // The flag and the preference are written before the callback is posted, so later
                // calls answer from the cache without probing again.
                isChecked = true;

                SharedPreferenceUtil.savePreference(context, EMULATOR_CHECKED, result);
                final boolean verdict = result;
                // The verdict is posted to the main looper, so the checker runs on the UI thread.
                // verdict exists because the anonymous Runnable can capture only an effectively
                // final local.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checker.isEmulator(verdict);
                    }
                });
            }
        });
    }

    /**
     * Returns true when there is no default adapter or it reports no name. An exception counts as
     * Bluetooth being present.
     */
    private static boolean notHasBlueTooth() {
        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null || TextUtils.isEmpty(ba.getName())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lower-cases ro.hardware and returns true on an exact match with one of the listed values. An
     * unset or unreadable property counts as real hardware.
     */
    private static boolean checkPlatform() {
        String tempValue = null;
        String propName = "ro.hardware";
        String hardware = getProperty(propName);
        if (hardware == null) {
            return false;
        }
        tempValue = hardware.toLowerCase();
        Log.w("93wgames", propName + ": " + tempValue);
        switch (tempValue) {
            case "ttvm_x86":
            case "ttvm":
            case "nox":
            case "mumu":
            case "cancro":
            case "intel":
            case "vbox":
            case "vbox86":
            case "android_x86":
                return true;
        }
        return false;
    }

    /**
     * MODEL, MANUFACTURER and PRODUCT are compared case-sensitively. The vbox and test-keys tests
     * lower-case FINGERPRINT first. The generic brand rule needs BRAND and DEVICE to both start
     * with "generic".
     */
    public static boolean isFeatures() {
        Log.e("dddd", "Build.MODEL.contains:" + Build.MODEL);
        Log.e("dddd", "android.os.build.cpu_abi.contains:" + Build.CPU_ABI);
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Uses the same exact-match scheme as checkPlatform, applied to ro.build.flavor.
     */
    private static boolean checkFlavor() {
        String tempValue = null;
        String propName = "ro.build.flavor";
        String flavor = getProperty(propName);
        if (flavor == null) {
            return false;
        }
        tempValue = flavor.toLowerCase();
        Log.w("93wgames", propName + ": " + tempValue);
        switch (tempValue) {
            case "vbox":
            case "aosp-user":
            case "sdk_gphone":
            case "aosp_shamu-user":
                return true;
        }
        return false;
    }

    private static boolean checkvia () {
        String tempValue = null;
        String propName = "ro.product.model";
        String model = getProperty(propName);
        if (model == null) {
            return false;
        }
        tempValue = model.toLowerCase();
        Log.w("93wgames", "ro.product.model " + getProperty("ro.product.model"));
        Log.w("93wgames", "ro.product.manufacturer " + getProperty("ro.product.manufacturer"));
        Log.w("93wgames", "ro.product.device " + getProperty("ro.product.device"));
        switch (tempValue) {
            case "vbox":
            case "aosp-user":
            case "aosp_shamu-user":
            case "sdk_gphone":
                return true;
        }
        return false;
    }

    /**
     * One existing path is enough; the first match is logged and the remaining paths are not
     * tested.
     */
    private static boolean checkFile () {

        String[] filePath = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini", "/system/bin/microvirtd",
                "/system/priv-app/com.bluestacks.settings/com.bluestacks.settings.apk",
                "/storage/emulated/0/Android/data/com.bignox.app.store.hd",
                "/init.shamu.rc"
        };
        for (String s : filePath) {
            File file = new File(s);
            if (file.exists()) {
                Log.w("93wgames", "checkFile: " + s);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the lower-cased cpuinfo text contains "intel" or "amd". If reading fails,
     * nothing matches and the result is false.
     */
    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        Log.e("ddddd", "cpuInfo:" + cpuInfo);
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        return false;
    }

    private static boolean checkFileByCommond(String commond, String fileName) {
        String output = "";
        try {
            Process process = Runtime.getRuntime().exec(commond);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            process.waitFor();
            StringBuilder stringBuilder = new StringBuilder();
            char[] buff = new char[4096];
            int count = 0;
            while ((count = reader.read(buff)) > 0) {
                stringBuilder.append(buff, 0, count);
            }
            reader.close();
            output = stringBuilder.toString();
            Log.w("93wgames", "test: " + output);
            if (output.length() != 0 && output.contains(fileName)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls android.os.SystemProperties.get(String) through reflection. A reflection failure and
     * an empty value are both reported as null, so callers treat unreadable and unset properties
     * alike.
     */
    private static String getProperty(String propName){
        String property = null;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getMethod("get",String.class);
            Object value = method.invoke(null, propName);
            if(value!=null){
                property = (String) value;
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(property)) {
            return property;
        }
        return null;
    }

    /**
     * Synchronous variant that reports an emulator unless all three hold: a dial intent resolves
     * to an activity, a light sensor exists, and cpuinfo mentions neither intel nor amd. It starts
     * a process to read cpuinfo on the calling thread, several times because of the logging.
     */
    public static boolean isEmulator(Context context){
        String url = "tel:" + "123456";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction( Intent.ACTION_DIAL);
        ComponentName name = intent.resolveActivity(context.getPackageManager());
        boolean canResolveIntent = name != null;
        Log.e("ddddd", "hasLightSensorManager:" + !hasLightSensorManager(context));
        Log.e("ddddd", "canResolveIntent:" + !canResolveIntent);
        Log.e("ddddd", "checkIfIsPhoneCpu:" + !checkIfIsPhoneCpu());
        Log.e("ddddd", "checkIfIsPhoneCpu:" + !canResolveIntent + !hasLightSensorManager(context) + !checkIfIsPhoneCpu());
        return (canResolveIntent) && (hasLightSensorManager(context)) && (checkIfIsPhoneCpu()) ? false : true;
    }
    private static boolean checkIfIsPhoneCpu(){
        String cpuInfo = readCpuInfo();
        return (!cpuInfo.contains("intel")) && (!cpuInfo.contains("amd"));
    }

    /**
     * Runs cat on /proc/cpuinfo and joins the lines without separators. The text is lower-cased so
     * the substring tests ignore case. Any exception leaves the result with no text.
     */
    private static String readCpuInfo() {
        String result = "";

        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing sensor service throws inside the try and, like a missing light sensor, yields
     * false.
     */
    private static boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager;
        Sensor sensor;
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        } catch (Exception e) {
            return false;
        }
        return sensor != null;
    }


    /**
     * Holds the value from the most recent successful configuration response handled by check, or
     * 0 if there has been none.
     */
    public static int getCaptcha_type() {
        return captcha_type;
    }

    private static boolean isLanDie () {
        return checkFileByCommond("find /sys -name bst*", "/sys/module/bstinput");
    }


    /**
     * In the asynchronous isEmulator, a false result here alone marks the device as an emulator.
     */
    private static boolean supportCameraFlash(Context mContext) {
        //返回当前平台是否提供闪光灯功能。
        return mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * When driven by isEmulator(Context, IEmulatorChecker), this is called on the main thread, or
     * on the caller's thread once the result is cached.
     */
    public interface IEmulatorChecker {
        void isEmulator(boolean emulator);
    }

    /**
     * limited is true when the configured limit applies to this device for the requested action,
     * or when registration's configuration could not be parsed or, on an emulator, not be had.
     */
    public interface DetectCallback {
        void hasLimited(boolean limited);
    }

}
