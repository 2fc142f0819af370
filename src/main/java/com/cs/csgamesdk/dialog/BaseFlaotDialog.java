/*
 * Base for a floating panel anchored to the left edge. Its onCreate follows the same sequence as
 * the centered SDK dialogs: no title, fullscreen, transparent background, not cancelable, then
 * injection, then initViews. Unlike those dialogs, the constructors take a caller-chosen theme or
 * the default dialog theme rather than a fixed style. In landscape the window spans the full
 * display height and 77% of the display width. In portrait the width comes from the same
 * screen-width buckets, and the height is the width times mScale.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.DialogKnife;

public abstract class BaseFlaotDialog extends Dialog {
    private boolean mMatchParent;
    private float mScale;
    private float mPro;
    private int mHeight;

    public BaseFlaotDialog(Context context) {
        super(context);
    }

    /**
     * Here the caller supplies the theme; the single-argument constructor uses the default dialog
     * theme.
     */
    public BaseFlaotDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseFlaotDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and injection, because window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        DialogKnife.inject(this);
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (mMatchParent) {
            lp.width = CommonUtil.getWidthMetrics(getContext());
            lp.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            int screenDirection = CommonUtil.getScreenDirection(getContext());
            float dp420 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
            float dp380 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));
            if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {
                // The buckets test the screen width in portrait.
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd", "screenWidth:" + screenWidth);
                if (screenWidth >= 720) {
                    lp.width = (int) (dp420 * 0.85);
                } else if (screenWidth >= 480) {
                    lp.width = (int) (dp380 * 0.85);
                } else {
                    lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;

                }
                lp.height = (int) (lp.width * mScale);
            } else {
                int screenHeight = CommonUtil.getScreenHeight(getContext());
                Log.e("dddd", "screenHeight:" + screenHeight);
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd", "screenWidth:" + screenWidth);
                // All three height buckets produce the full display height, so the width rule
                // below is what sets the panel's size.
                if (screenHeight >= 720) {
                    lp.height = CommonUtil.getHeightMetrics(getContext());
                } else if (screenHeight >= 480) {
                    lp.height = CommonUtil.getHeightMetrics(getContext());
                } else {
                    lp.height = CommonUtil.getHeightMetrics(getContext());
                }
                // Example: a display width metric of 2340 px gives a panel width of 1801 px.
                lp.width = (int) (CommonUtil.getWidthMetrics(getContext()) * 0.77);
            }

        }
        // Anchoring to the left edge instead of the center is what makes this a side panel rather
        // than a centered popup.
        lp.gravity = Gravity.LEFT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected abstract void initViews();

}
