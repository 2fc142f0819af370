/*
 * Sizes a dialog window from dp values, capping each side at 90% of the screen size in pixels.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按 dp 设置对话框窗口的宽高，超出屏幕时缩到屏幕的 90%。
 */
public class DialogAdjust {

    public static void adjust(Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: if the dp conversion gives 1200 px on a 1080 px wide screen, the cap
        // (int)(1080*0.9)=972 wins; smaller requests pass through unchanged, and height is capped
        // the same way.
        lp.width = Math.min(AbScreenUtils.dp2px(dialog.getContext(), width), (int) (dm.widthPixels * 0.9f));
        lp.height = Math.min(AbScreenUtils.dp2px(dialog.getContext(), height), (int) (dm.heightPixels * 0.9f));
        window.setAttributes(lp);
    }
}
