/*
 * Keeps the logged-in user in a lazily created singleton and shows the floating menu only while a
 * user is set. Setting the user to null does not remove a menu already shown; it only blocks later
 * showFloatView calls.
 */
package com.midevio.master.widget;

import android.app.Activity;

import com.cs.csgamesdk.widget.FloatMenuManager;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.utils.LogUtil;

/**
 * 主SDK的悬浮窗：与平台 FloatMenuManager 显示的是同一个悬浮球，登录后才显示
 */
public class JSFloatViewManager {
    private static JSFloatViewManager instance;
    private JSMasterGotUserInfo gotUserInfo;

    private JSFloatViewManager() {
    }

    public static synchronized JSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new JSFloatViewManager();
        }
        return instance;
    }

    public void setCSMasterGotUserInfo(JSMasterGotUserInfo gotUserInfo) {
        this.gotUserInfo = gotUserInfo;
    }

    /**
     * 当前登录的用户，未登录时为 null
     */
    public JSMasterGotUserInfo getCSMasterGotUserInfo() {
        return gotUserInfo;
    }

    public void showFloatView(final Activity activity) {
        // These checks run on the calling thread. Only the menu call moves to the UI thread, and
        // runOnUiThread runs it at once if the caller is already there.
        if (activity == null || gotUserInfo == null) {
            LogUtil.d("未登录，不显示悬浮球");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().showFloatMenu(activity);
            }
        });
    }
}
