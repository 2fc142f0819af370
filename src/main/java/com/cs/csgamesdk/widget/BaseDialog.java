/*
 * Subclasses build their UI from layout and id names instead of generated R constants, through the
 * two String overloads that resolve names via ResourceUtil. Each subclass is also its own click
 * listener, which is why onClick is left to them. The scale passed to the constructor is kept
 * unchanged and applied once in onCreate.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base of the widget dialogs. onCreate runs loadLayout, findViewById, processLogic and setListener
 * in that order, then sizes the window: width = the shorter screen side * scale, height wraps.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private final float mScale;

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before loadLayout sets content, because Android
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadLayout();
        findViewById();
        processLogic();
        setListener();
        Window window = getWindow();
        // Transparent so the layout's own background and corners are what show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Using the shorter side keeps the width the same in portrait and landscape; e.g. a
        // 1080x1920 screen at scale 0.9 gives 972 px.
        int shortSide = Math.min(CommonUtil.getWidthMetrics(getContext()), CommonUtil.getHeightMetrics(getContext()));
        lp.width = (int) (shortSide * mScale);
        window.setAttributes(lp);
    }

    /** 设置布局，子类在此调用 setContentView(String) */
    protected abstract void loadLayout();

    /** 查找控件 */
    protected abstract void findViewById();

    /** 初始化数据 */
    protected abstract void processLogic();

    /** 设置监听 */
    protected abstract void setListener();

    /**
     * Resolves the layout by name at runtime, so renaming a layout file means updating the string
     * passed in.
     */
    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    /**
     * Only valid after loadLayout has set the content, since the lookup runs against the dialog's
     * content.
     */
    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }
}
