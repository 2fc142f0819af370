/*
 * Each show call inflates a new view and adds it through the window manager taken from the
 * constructor's context. One removal runnable per view runs either on a tap or after SHOW_TIME on
 * the main thread. Repeated calls add separate views; this class keeps no list of them.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 消息通知条：在当前 Activity 的窗口顶部显示一条未读消息（标题 + 来源），3 秒后或点击时移除。
 * The context must be an Activity, whose window manager holds the view.
 */
public class NotificationWindowManager {

    /**
     * Display time in milliseconds.
     */
    private static final long SHOW_TIME = 3000;

    private final Context mContext;
    private final WindowManager mWindowManager;

    public NotificationWindowManager(Context context) {
        mContext = context;
        // Taken from the context given here, so the banner belongs to that Activity's window.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(String title, String source) {
        final View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_notification_window"), null);
        ((TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_notification_title"))).setText(title);
        ((TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_notification_source"))).setText(source);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // An ordinary application window, placed in the same app window stack rather than a system
        // overlay.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch-modal, so keys and touches outside the banner still reach
        // the screen below.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 10 dp down from the top edge, since gravity is TOP.
        lp.y = CommonUtil.dip2px(mContext, 10);
        mWindowManager.addView(view, lp);

        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                // The parent check makes removal run at most once: a tap followed by the timer, or
                // the reverse, does not remove a detached view, which the window manager would
                // reject.
                if (view.getParent() != null) {
                    mWindowManager.removeView(view);
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.run();
            }
        });
        // The delayed removal is not cancelled on a tap; the parent check turns the late run into
        // a no-op.
        new Handler(Looper.getMainLooper()).postDelayed(remove, SHOW_TIME);
    }
}
