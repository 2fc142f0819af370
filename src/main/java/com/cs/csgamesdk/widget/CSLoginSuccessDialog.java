/*
 * Narrow welcome banner, 0.6 of the shorter screen side wide, placed near the top without dimming.
 * It has no buttons and sets no listeners, so it only goes away when the caller dismisses it.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;

/**
 * 登录成功提示：屏幕上方的一条“欢迎回来”，不压暗背景。由调用方定时关闭。
 */
public class CSLoginSuccessDialog extends BaseDialog {

    private final String mUserName;
    private TextView mTvName;

    public CSLoginSuccessDialog(Context context, String username) {
        super(context, 0.6F);
        mUserName = username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so BaseDialog has already set the width; the attributes changed below
        // are edited on the same params, so that width is kept.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, y is the offset down from the top edge, here 20 dp.
        lp.y = CommonUtil.dip2px(getContext(), 20);
        window.setAttributes(lp);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login_success");
    }

    @Override
    protected void findViewById() {
        mTvName = (TextView) findViewById("tv_login_success_name");
    }

    @Override
    protected void processLogic() {
        mTvName.setText("欢迎回来，" + mUserName);
    }

    /**
     * Intentionally empty: the banner has nothing clickable.
     */
    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
