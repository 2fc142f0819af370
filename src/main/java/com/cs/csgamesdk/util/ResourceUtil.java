/*
 * Resolves resource ids by name and type at run time through Resources.getIdentifier, so layouts
 * and views can be found without a generated R class, and creates plain layout params. Names are
 * searched in the calling context's own package, so the resources must be packaged into the app;
 * an unknown name yields 0.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 按名字查找资源 id（不依赖 R 类）
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The package argument is the caller's package name, so lookups never search a separate
        // library package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * width and height are pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
