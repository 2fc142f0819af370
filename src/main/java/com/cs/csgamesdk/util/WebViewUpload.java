/*
 * Chrome client that mirrors page load progress on a ProgressBar and answers file inputs by
 * starting the system content picker for a result. The pending file callback is held in one field,
 * so only one chooser request is open at a time, and the host activity receives the picker result
 * under REQUEST_FILE_CHOOSER.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 网页加载进度显示在 ProgressBar 上；网页选择文件时打开系统文件选择器。
 */
public class WebViewUpload extends WebChromeClient {

    /**
     * Request code passed to startActivityForResult; the activity's result handler must match it
     * to find this picker.
     */
    private static final int REQUEST_FILE_CHOOSER = 10086;

    private ProgressBar mProgressBar;
    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewUpload(ProgressBar progressBar, Activity activity) {
        this.mProgressBar = progressBar;
        this.mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // The bar hides at 100 and shows again when a new load reports lower progress.
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 上一次选择还没有结果时先结束它，否则网页无法再次选择
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered; the accept types in fileChooserParams are not applied.
        intent.setType("*/*");
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSER);
            // Returning true tells the WebView that the callback will be answered later.
            return true;
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            // The field is cleared and false returned, so the WebView treats the request as not
            // handled.
            return false;
        }
    }
}
