/*
 * Declares one hook for subclasses and adds nothing else to Activity.
 */
package com.midevio.master.api;

import android.app.Activity;

/**
 * 闪屏页的基类：闪屏（及隐私弹窗）结束后调用 onSplashFinish，由子类进入游戏。
 */
public abstract class JSMasterActivity extends Activity {

    public abstract void onSplashFinish();
}
