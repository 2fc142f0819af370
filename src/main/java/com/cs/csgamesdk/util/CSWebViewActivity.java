/*
 * Full-screen web page activity. onCreate binds the title, WebView, back button and progress bar
 * by resource name, configures the WebView, and then calls loadContent, which subclasses override
 * to choose their url. Links that are not http go to the system, the page title fills an empty
 * title bar, and back steps through the page history before the activity finishes.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页页面：打开 extra "url"。客服页、协议页在此基础上换成各自的地址。
 */
public class CSWebViewActivity extends Activity implements View.OnClickListener {

    protected WebView mWebView;
    protected TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_webview"));
        mTvTitle = (TextView) findViewById(ResourceUtil.getId(this, "cs_tv_web_title"));
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "cs_wv_web"));
        findViewById(ResourceUtil.getId(this, "cs_tv_web_back")).setOnClickListener(this);
        initWebView((ProgressBar) findViewById(ResourceUtil.getId(this, "cs_pb_web")));
        // Runs last so that overrides can use mWebView and mTvTitle.
        loadContent();
    }

    /** 加载页面内容，默认打开 extra "url" */
    protected void loadContent() {
        loadUrl(getIntent().getStringExtra("url"));
    }

    protected void loadUrl(String url) {
        // TextUtils.isEmpty treats null as empty, so a missing url extra also closes the page.
        if (TextUtils.isEmpty(url)) {
            CommonUtil.showToast(this, "页面地址为空");
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    private void initWebView(ProgressBar progressBar) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 so the system font-size setting doesn't rescale pages.
        settings.setTextZoom(100);
        mWebView.setWebChromeClient(new WebViewUpload(progressBar, this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // tel:、mqqapi:// 等交给系统处理
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e("无法打开：" + url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only fills a title the subclass left empty, so fixed titles such as the service
                // page's are kept.
                if (TextUtils.isEmpty(mTvTitle.getText()) && !TextUtils.isEmpty(view.getTitle())) {
                    mTvTitle.setText(view.getTitle());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click on the back view follows the same history-first rule as the system back key.
        if (v.getId() == ResourceUtil.getId(this, "cs_tv_web_back")) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
