/*
 * Builds its whole view in code: a rounded, translucent black panel with a spinner and a message,
 * starting as "加载中...". It cannot be cancelled, so the caller must dismiss it.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 网络请求等待框：转圈 + 提示文字
 */
public class ProgressDialog extends Dialog {
    private TextView mTvMessage;

    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        setCancelable(false);
        // The same 16 dp serves as the panel padding and the gap between the spinner and the text.
        int padding = CommonUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // ARGB with alpha CC (204 of 255), about 80% opaque black.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(CommonUtil.dip2px(context, 8));
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        // The plain setTextSize overload uses sp.
        mTvMessage.setTextSize(15);
        mTvMessage.setPadding(padding, 0, 0, 0);
        mTvMessage.setText("加载中...");
        layout.addView(mTvMessage);
        setContentView(layout);
    }

    /**
     * The text view exists from the constructor on, so this works before or after show.
     */
    public void setProgressDialogTitle(String title) {
        mTvMessage.setText(title);
    }
}
