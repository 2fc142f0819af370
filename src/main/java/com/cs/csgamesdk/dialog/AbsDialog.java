/*
 * Sizes and styles the SDK popups built on it. Each constructor applies the CSDialogStyle theme
 * and records a height-to-width ratio (mScale) and an optional height proportion (mPro). onCreate
 * turns these into window dimensions and then hands control to the subclass. In portrait the width
 * comes from a screen-width bucket and the height is derived from it; in landscape the height
 * comes from a screen-height bucket and the width is derived from it. The window has no title, is
 * fullscreen with a transparent background, is centered, and cannot be cancelled by the back key
 * or an outside touch; subclasses fill their views in initViews, which runs last.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.DialogKnife;

public abstract class AbsDialog extends Dialog {
    private boolean mMatchParent;
    /**
     * Height divided by width: portrait multiplies the chosen width by it, and landscape divides
     * the chosen height by it.
     */
    private float mScale;
    /**
     * Fraction of the bucket dimension used as the landscape height; 0 selects the default of 0.75
     * of the bucket, or 267/360 of the display height on small screens.
     */
    private float mPro;
    private int mHeight;

    public AbsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public AbsDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
    }


    public AbsDialog(Context context, float scale, float pro) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
        this.mPro = pro;
    }

    public AbsDialog(Context context, float scale, int height) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
        this.mHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so this call comes ahead of
        // super.onCreate and the injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Injection has to come before initViews, because the subclasses' initViews read their
        // @ViewField fields.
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
                // The 720/480 buckets test the screen width in portrait.
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd", "screenWidth:" + screenWidth);
                if (screenWidth >= 720) {
                    // Example: if dp_420 resolves to 840 px, the width is 714 px, and with mScale
                    // 1424/1728 the height is 588 px.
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
                // Example with mScale 0.6697531 and mPro 0.6027778: if dp_420 resolves to 840 px,
                // the height is 506 px and the width is 506 / 0.6697531, giving 755 px.
                if (screenHeight >= 720) {
                    if (mPro != 0) {
                        lp.height = (int) (mPro * dp420);
                    } else {
                        lp.height = (int) (dp420 * 0.75);
                    }
                } else if (screenHeight >= 480) {
                    if (mPro != 0) {
                        lp.height = (int) (mPro * dp380);
                    } else {
                        lp.height = (int) (dp380 * 0.75);
                    }
                } else {
                    // Below 480 the default is about 74% of the display height; when mPro is set,
                    // it is replaced by mPro times the display height.
                    lp.height = CommonUtil.getHeightMetrics(getContext()) * 267 / 360;
                    if (mPro != 0) {
                        lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mPro);
                    }
                }
                lp.width = (int) (lp.height / mScale);
            }

        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // initViews runs only after the final layout parameters have been applied to the window.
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
