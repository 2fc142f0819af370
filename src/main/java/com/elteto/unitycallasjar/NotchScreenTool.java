package com.elteto.unitycallasjar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * The older notch helper (the MainActivity *_Old calls): notch facts from the makers' own APIs,
 * chosen by Build.MANUFACTURER; Android P's cutout only for isNotch_AndroidP and the top inset.
 * The maker checks are shared with NotchScreenManager. Every check gives false / 0 when the
 * maker's API is not there.
 */
public class NotchScreenTool {
    public static NotchScreenTool oNotchScreenTool;
    private static String TAG = "kk_NotchScreenTool";

    private Activity mActivity;

    public static void Init(MainActivity mainActivity) {
        oNotchScreenTool = new NotchScreenTool();
        oNotchScreenTool.mActivity = mainActivity;
    }

    public String getBrand() {
        return Build.MANUFACTURER;
    }

    /** The makers' notch APIs exist from Android O (8.0) on. */
    public boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isNotch() {
        return isNotchSupportVersion() && hasNotchByBrand(mActivity, getBrand());
    }

    public int[] getNotchSize() {
        return isNotch() ? getNotchSizeByBrand(mActivity, getBrand()) : new int[]{0, 0};
    }

    public boolean isNotch_AndroidP() {
        return getCutout(mActivity) != null;
    }

    /** Height of the cutout at the top of the window (portrait), 0 without one. */
    public int getAndroidPHeight() {
        DisplayCutout cutout = getCutout(mActivity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    // ---- shared with NotchScreenManager ----

    /** The window's DisplayCutout on Android P+, null before P, before the window is attached or without a cutout. */
    static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    static boolean hasNotchByBrand(Context context, String brand) {
        brand = brand == null ? "" : brand.toLowerCase();
        try {
            if (brand.contains("huawei") || brand.contains("honor")) {
                Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
            }
            if (brand.contains("xiaomi") || brand.contains("redmi")) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method getInt = c.getMethod("getInt", String.class, int.class);
                return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
            }
            if (brand.contains("oppo") || brand.contains("realme")) {
                return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            if (brand.contains("vivo")) {
                Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
                // 0x20: the screen has a notch
                return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
            }
        } catch (Exception e) {
            Log.d(TAG, "hasNotchByBrand " + brand + ": " + e);
        }
        return false;
    }

    /** {width, height} in pixels as each maker documents it, {0, 0} when unknown. */
    static int[] getNotchSizeByBrand(Context context, String brand) {
        brand = brand == null ? "" : brand.toLowerCase();
        try {
            if (brand.contains("huawei") || brand.contains("honor")) {
                Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                return (int[]) c.getMethod("getNotchSize").invoke(null);
            }
            if (brand.contains("xiaomi") || brand.contains("redmi")) {
                int w = context.getResources().getIdentifier("notch_width", "dimen", "android");
                int h = context.getResources().getIdentifier("notch_height", "dimen", "android");
                if (w > 0 && h > 0) {
                    return new int[]{context.getResources().getDimensionPixelSize(w), context.getResources().getDimensionPixelSize(h)};
                }
            }
            if (brand.contains("oppo") || brand.contains("realme")) {
                return new int[]{324, 80};
            }
            if (brand.contains("vivo")) {
                return new int[]{dp(context, 100), dp(context, 27)};
            }
        } catch (Exception e) {
            Log.d(TAG, "getNotchSizeByBrand " + brand + ": " + e);
        }
        return new int[]{0, 0};
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
