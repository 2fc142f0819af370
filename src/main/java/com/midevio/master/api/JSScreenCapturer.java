/*
 * One-method interface; the game hands an implementation to setScreenCapturer.
 */
package com.midevio.master.api;

import android.graphics.Bitmap;

/**
 * 游戏提供的截屏接口
 */
public interface JSScreenCapturer {

    Bitmap caputureImage();
}
