/*
 * Shows the announcement held in the NoticeBean singleton as a dialog. The title goes into a text
 * view and the HTML content into a WebView with JavaScript on and zoom off. The button dismisses
 * the dialog unless force_open is "1", and opens the link in a viewer when the link is not empty.
 * A forced notice therefore stays on screen after its link opens.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_notice")
public class NoticeDialog extends AbsDialog {
   @ViewField("tv_title")
   TextView textView;
	@ViewField("bt_notice")
	private Button mButton;
	@ViewField("wv_notice_content")
	WebView mWebView;
	private Context mContext;
	private CSCallback<LoginResponse> mLoginCallback;

	public NoticeDialog(Context context) {
		super(context, 0.8240741F);
		mContext = context;
	}

	@Override
	protected void initViews() {
		// Title and content are read from the singleton each time the views are set up, so its
		// data must already be filled before the dialog is shown.
		String title= NoticeBean.getInstance().getData().getTitle();
		String content= NoticeBean.getInstance().getData().getContent();
		textView.setText(title);
		// The content is loaded as raw HTML in utf-8 with no base or history URL.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);  // 不支持页面放大、缩小
		webSettings.setBuiltInZoomControls(false);   // 不支持缩放
		webSettings.setDisplayZoomControls(false);     // 不显示缩放按钮
		//加载显示特定内容的网页
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
	}

	@Click("bt_notice")
	private void determine(View view){
		   String  link =NoticeBean.getInstance().getData().getLink();
		   String  force_open= NoticeBean.getInstance().getData().getForce_open();
		   Uri uri = Uri.parse(link);

		   // The dismissal decision comes first, so the dialog closes before any viewer opens for
		   // a non-forced notice.
		   if(!force_open.equals("1")){
		   this.dismiss();
		   }
		   // An empty link only closes the dialog, with no viewer launched.
		   if(!(link.equals(""))){
		   Intent intent = new Intent(Intent.ACTION_VIEW , uri);
		   mContext.startActivity(intent);
		   }

	}

}
