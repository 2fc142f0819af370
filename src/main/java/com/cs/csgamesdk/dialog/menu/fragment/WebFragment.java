/*
 * Hosts a WebView for a URL passed through getInstance. http and https links load inside the view;
 * any other scheme is handed to an external app via ACTION_VIEW. A page's file input opens the
 * system chooser. The pending ValueCallback is answered in onActivityResult, or with null when it
 * is replaced or the view is destroyed. The back key walks web history first.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 悬浮菜单内的网页
 */
@Content("cs_fragment_web")
public class WebFragment extends AbsFragment {

	/**
	 * Matched in onActivityResult to recognise the file chooser's result.
	 */
	private static final int REQUEST_CHOOSE_FILE = 0x101;

	@ViewField("wv_web")
	WebView mWebView;

	@ViewField("pb_web")
	ProgressBar mProgressBar;

	/**
	 * At most one pending chooser callback; null when no chooser is open.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	public static WebFragment getInstance(String url) {
		WebFragment fragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initViews() {
		// Missing arguments or an empty url mean nothing is loaded.
		String url = getArguments() != null ? getArguments().getString("url") : null;

		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled. The wide viewport with overview mode fits the
		// page width to the view.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Returning false lets the WebView load the page itself.
					return false;
				}
				// weixin://、alipays:、mqqapi:// 等交给对应客户端
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					CommonUtil.showMessage(mActivity, "未安装相应的客户端");
				}
				// True in both outcomes, so the WebView never tries to load a non-web scheme
				// itself.
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// Hidden at 100 or more and shown below that; for example, 40 shows the bar at 40.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			// 网页选择文件（上传图片等）
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// An earlier callback is answered with null first, since every callback must
				// receive a value.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				try {
					startActivityForResult(fileChooserParams.createIntent(), REQUEST_CHOOSE_FILE);
				} catch (ActivityNotFoundException e) {
					// Clears the callback and returns false, which tells the WebView no chooser
					// was shown.
					mFilePathCallback = null;
					return false;
				}
				return true;
			}
		});

		// 返回键先在网页历史中后退
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While history exists, both DOWN and UP are consumed but only UP goes back, so
				// one press moves back one page. Without history, false lets the key reach the
				// host.
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						mWebView.goBack();
					}
					return true;
				}
				return false;
			}
		});
		// Focus lets the key listener receive the back key.
		mWebView.requestFocus();

		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_FILE && mFilePathCallback != null) {
			// parseResult turns the result code and intent into a Uri array, or null when
			// cancelled; the callback is then cleared.
			mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			mFilePathCallback = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Any pending chooser is answered with null before the view goes away.
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		}
		if (mWebView != null) {
			mWebView.stopLoading();
			// The WebView is detached from its parent before destroy, as WebView requires.
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroyView();
	}
}
