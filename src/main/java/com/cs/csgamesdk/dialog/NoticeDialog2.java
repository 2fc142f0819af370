/*
 * Shows the same notice layout and NoticeBean content as an activity drawn as a centred floating
 * window. onCreate requests no title and full screen before super.onCreate and setContentView,
 * inflates the layout by name, injects the annotated views, sets the window animation, transparent
 * background and size, and only then calls initViews, which needs the injected views. The button
 * opens a non-empty link and finishes the activity unless force_open is "1".
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.ActvityKnife;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_notice")
public class NoticeDialog2 extends Activity {
	@ViewField("tv_title")
	TextView textView;
	@ViewField("bt_notice")
	private Button mButton;
	@ViewField("wv_notice_content")
	WebView mWebView;
	private Context mContext;
	private CSCallback<LoginResponse> mLoginCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		LogUtil.d("csfloaat oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);


		// The application context is used for inflation, resource lookups and screen measurements.
		mContext = getApplicationContext();
		View mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"cs_dialog_notice"), null);
		setContentView(mContentView);
		// Injection has to follow setContentView so that the view ids can be found. Before this,
		// textView and mWebView are null.
		ActvityKnife.inject(this);



		Window window = getWindow();
		// The animation style is looked up by name at runtime. getIdentifier returns 0 when no
		// such style exists.
		int style = this.getApplicationContext().getResources().getIdentifier(
				"dialogAnimation", "style",this.getApplicationContext().getPackageName());
		window.setWindowAnimations(style);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();

		int direction = CommonUtil.getScreenDirection(mContext) ;
		float dp_420 = mContext.getResources().getDimension(ResourceUtil.getDimenId(mContext, "dp_420"));
		float dp_380 = mContext.getResources().getDimension(ResourceUtil.getDimenId(mContext, "dp_380"));
		// In portrait the width is chosen first and the height follows at 0.82 of it. For example,
		// on a 1080-wide screen with dp_420 at 840 px, the width is 714 and the height is 585.
		if(direction == Configuration.ORIENTATION_PORTRAIT){
			int swidth = CommonUtil.getScreenWidth(mContext) ;

			Log.e("dddd" ,"screenWidth:"+swidth );
			if(swidth >= 720){
				lp.width = (int)(dp_420*0.85);
			}else if( swidth >= 480){
				lp.width =(int)(dp_380*0.85);
			}else{
				// On screens narrower than 480 the width is 90% of the width metric, in integer
				// arithmetic.
				lp.width = CommonUtil.getWidthMetrics(mContext)*9/10;

			}
			lp.height = (int) (lp.width * 0.82);

		} else {  //横屏
			// In landscape the height is chosen first and the width is height divided by 0.82,
			// keeping the same ratio. A height of 600 gives a width of 731.
			int sheight = CommonUtil.getScreenHeight(mContext) ;

			if(sheight >= 720){
				lp.height = (int)(dp_420*0.75);
			}else if( sheight >= 480){
				lp.height =	(int)(dp_380*0.75);
			}else{
				// The multiply comes before the divide to keep integer precision. For example, 720
				// gives 720*267/360 = 534.
				lp.height = CommonUtil.getHeightMetrics(mContext)*267/360;
			}

			lp.width = (int) (lp.height / 0.82);

		}
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Touching outside the window does not close the notice; only the button can.
		this.setFinishOnTouchOutside(false);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		initViews() ;


	}

	protected void initViews() {
		String title= NoticeBean.getInstance().getData().getTitle();
		String content= NoticeBean.getInstance().getData().getContent();
		textView.setText(title);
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

		// The link is opened before the decision to finish, so the activity can still launch the
		// viewer before it closes.
		if(!(link.equals(""))){
			Intent intent = new Intent(Intent.ACTION_VIEW , uri);
			startActivity(intent);
		}
		// When force_open is "1" the activity stays open, so the notice remains after the link is
		// opened.
		if(!force_open.equals("1")){
			this.finish();
		}

	}

}
