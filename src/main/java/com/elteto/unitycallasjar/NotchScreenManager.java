package com.elteto.unitycallasjar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;

import java.util.List;

/**
 * Notch facts for the game: from Android P on, the window's DisplayCutout; before P, or when the
 * window reports no cutout, the makers' own APIs chosen by Build.BRAND (NotchScreenTool's checks).
 */
public class NotchScreenManager {
    public static NotchScreenManager oNotchScreenManager;

    private Activity mActivity;

    public static void Init(MainActivity mainActivity) {
        oNotchScreenManager = new NotchScreenManager();
        oNotchScreenManager.mActivity = mainActivity;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /** Notches are reported from Android O (makers' APIs) and P (DisplayCutout) on. */
    public boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isNotch_AndroidP() {
        return NotchScreenTool.getCutout(mActivity) != null;
    }

    public boolean isNotch() {
        return isNotchSupportVersion() && (isNotch_AndroidP() || NotchScreenTool.hasNotchByBrand(mActivity, getBrand()));
    }

    /** {width, height} in pixels of the (first) cutout, else the maker's size; {0, 0} without a notch. */
    public int[] getNotchSize() {
        DisplayCutout cutout = NotchScreenTool.getCutout(mActivity);
        if (cutout != null) {
            List<Rect> rects = cutout.getBoundingRects();
            if (!rects.isEmpty()) {
                return new int[]{rects.get(0).width(), rects.get(0).height()};
            }
        }
        if (NotchScreenTool.hasNotchByBrand(mActivity, getBrand())) {
            return NotchScreenTool.getNotchSizeByBrand(mActivity, getBrand());
        }
        return new int[]{0, 0};
    }

    /** Depth of the cutout on whichever edge it lies (the game runs in landscape), 0 without one. */
    public int getAndroidPHeight() {
        DisplayCutout cutout = NotchScreenTool.getCutout(mActivity);
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
