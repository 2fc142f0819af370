/*
 * Shows a web page full-screen without a title bar and lets the page call back into the app.
 * onCreate reads the url, param and channel extras and looks up its views by resource name at run
 * time. It then wires a WebViewClient that keeps http and https links inside the view and hands
 * other schemes to the system, and a WebChromeClient that drives the progress bar and title. The
 * page reads param and channel, and closes the screen, through the JSMaster object. The back key
 * steps through page history before leaving.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.master.utils.LogUtil;

/**
 * 主SDK的网页（H5 充值）。extras：url 要打开的地址；param 订单信息 JSON；channel 渠道名。
 * 页面可通过 JS 对象 JSMaster 取 param、channel，或关闭本页。
 */
public class JSMasterWebviewActivity extends Activity {
    private WebView mWebView;
    /**
     * JavascriptInterface methods run on a WebView thread, not the UI thread. These fields are
     * written once in onCreate, before loadUrl.
     */
    private String mParam;
    private String mChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are looked up by name, so this layout and these ids must exist in the host
        // app's package under exactly these names.
        setContentView(getResId("jsmaster_activity_webview", "layout"));
        String url = getIntent().getStringExtra("url");
        mParam = getIntent().getStringExtra("param");
        mChannel = getIntent().getStringExtra("channel");
        LogUtil.d("JSMasterWebviewActivity url:" + url + " param:" + mParam + " channel:" + mChannel);

        final TextView tvTitle = (TextView) findViewById(getResId("jsmaster_tv_web_title", "id"));
        final ProgressBar progressBar = (ProgressBar) findViewById(getResId("jsmaster_pb_web", "id"));
        findViewById(getResId("jsmaster_tv_web_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(getResId("jsmaster_wv_web", "id"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Registered before loadUrl so the object is there for the first page's scripts, which see
        // it as window.JSMaster.
        mWebView.addJavascriptInterface(new JSMasterJsBridge(), "JSMaster");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // alipays:、weixin:// 等交给对应的客户端
                try {
                    // Other schemes open in whatever app handles them. The return of true below
                    // stops the WebView from loading the URL itself, whether or not an app was
                    // found.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(JSMasterWebviewActivity.this, "未安装相应的客户端", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching a ProgressBar max of 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "链接地址无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is history; on the first page it falls
        // through to the Activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package.
     */
    private int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * 页面里的 JSMaster 对象
     */
    private class JSMasterJsBridge {

        @JavascriptInterface
        public String getParam() {
            return mParam == null ? "" : mParam;
        }

        @JavascriptInterface
        public String getChannel() {
            return mChannel == null ? "" : mChannel;
        }

        @JavascriptInterface
        public void close() {
            // Bridge calls arrive off the UI thread, so finish is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
