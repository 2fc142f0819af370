/*
 * Dialog that shows one url in a WebView with JavaScript and DOM storage enabled. It closes when
 * the iv_close view is clicked, or when back is pressed and the page has no history left.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 浮窗网页：在弹窗里打开 url，右上角关闭。
 */
public class CSFloatWebview extends BaseDialog {

    /**
     * Set once in the constructor and loaded in processLogic.
     */
    private final String mUrl;
    private WebView mWebView;

    public CSFloatWebview(Context context, String url) {
        super(context, 0.9F);
        mUrl = url;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_float_webview");
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("wv_float_web");
    }

    @Override
    protected void processLogic() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void setListener() {
        findViewById("iv_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_close is registered, so any click that reaches here closes the dialog.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }
}
