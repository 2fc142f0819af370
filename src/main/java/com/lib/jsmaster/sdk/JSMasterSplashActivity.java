/*
 * Gives a splash screen a hook that runs before the parent JSActivity does any of its own setup.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.os.Bundle;

import com.cs.csgamesdk.activity.JSActivity;

/**
 * 游戏闪屏页的基类。闪屏图与隐私弹窗由 JSActivity 完成，结束时调用 onSplashFinish；
 * onSplashBefore 在这之前先执行。
 */
public abstract class JSMasterSplashActivity extends JSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the content view is not yet set when the hook runs.
        onSplashBefore(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);
}
