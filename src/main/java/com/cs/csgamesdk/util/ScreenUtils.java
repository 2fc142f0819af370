/*
 * Captures a dialog's whole window as a bitmap and inserts it into the device image gallery.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 对话框截图保存到系统相册（注册成功后保存账号密码）
 */
public class ScreenUtils {

    public static void screenShot(Context context, Dialog dialog) {
        if (dialog.getWindow() == null) {
            return;
        }
        View view = dialog.getWindow().getDecorView();
        // Width and height stay 0 until the window has been laid out, so call this after the
        // dialog is shown and drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            LogUtil.e("截图失败：窗口尚未显示");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            // The millisecond timestamp keeps image titles distinct between saves.
            String name = "cs_account_" + System.currentTimeMillis();
            // insertImage returns the new image's URI as text, or null if the insert failed;
            // either is logged as is.
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "账号密码");
            LogUtil.i("截图已保存：" + uri);
        } catch (Exception e) {
            LogUtil.e("截图保存失败：" + e.toString());
        }
    }
}
