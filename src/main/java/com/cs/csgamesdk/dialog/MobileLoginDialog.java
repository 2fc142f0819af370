/*
 * Phone-number login by SMS code, with links to account login, registration and a one-key login
 * flow. initViews restores the last phone number and the agreement checkbox, and hides the one-key
 * entry when that feature is off or no SIM was recorded. Sending a code posts the number with a
 * ten-digit timestamp and starts the countdown if the server confirms the send. Logging in needs
 * the agreement box ticked and a code that passes checkAuthCode, and the login itself is run by a
 * new LoginDialog. Each switch to another login screen passes mLoginCallback on, so the caller
 * receives the final result.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_mobile_login")
public class MobileLoginDialog extends AbsDialog {
	@ViewField("et_mobile")
	private EditText mEtMobile;
	@ViewField("et_code")
	private EditText mEtCode;
	@ViewField("tv_mobile_auth_code")
	private Button mBtnCode;
	@ViewField("cbx_register_jq_procotol")
	private CheckBox mCheckBox;
	@ViewField("ll_register_oneKey")
	private LinearLayout ll_register_oneKey;
	@ViewField("ll_account_login") // 手机号登录界面 布局
	private LinearLayout ll_account_login;
	@ViewField("ll_login_register") // 手机号登录界面 布局
	private LinearLayout ll_login_register;

	private AuthCodeTimer mTimer;
	private Context mContext;
	/**
	 * Set through setLoginCallback, and it should be set before the user moves on so that later
	 * dialogs can report back. It may be null, and onKeyDown checks for that.
	 */
	private CSCallback<LoginResponse> mLoginCallback;

	public MobileLoginDialog(Context context) {
		super(context, 0.8240741F);
		mContext = context;
	}

	public void setLoginCallback(CSCallback<LoginResponse> callback) {
		mLoginCallback = callback;
	}

	@Override
	protected void initViews() {
		if (mTimer == null) {
			mTimer = new AuthCodeTimer(60 * 1000, 1000, mBtnCode);
		}
		//获取本地 是否填过账户
		String userName = (String) SharedPreferenceUtil.getPreference(mContext, "phone_login_account", "");
		// The default is "", so on first use the field is simply filled with an empty string.
		if(userName!=null){
			mEtMobile.setText(userName);  //设置用户名
		}
		mCheckBox.setChecked(SpConfig.getProtocolState(mContext));

    	//未开启一键登录或本地没有SIM卡时 不显示一键登录
    	if(!ShanyanSDKUtil.OPEN || !(boolean)SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false)){
    		// With the one-key row removed, the account-login block is laid out again with
    		// wrap-content size and vertical centring.
    		LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		laParams.gravity=Gravity.CENTER_VERTICAL;

    		ll_register_oneKey.setVisibility(View.GONE);
    		ll_account_login.setLayoutParams(laParams);
    	}

	}

	@Click("tv_mobile_auth_code")
	private void sendCode(View view) {
		goAuthCode();

	}
	@Click("tv_login_register")
	private void register (View view){
		// This dialog is dismissed before the next one is shown, so only one login screen is
		// visible at a time.
		dismiss();
		RegisterDialog dialog = new RegisterDialog(getContext());
		dialog.setLoginCallback(mLoginCallback);
		dialog.show();
	}
	@Click("tv_account_login") 
	private void account (View view){
		dismiss();
		LoginDialog dialog = new LoginDialog(getContext());
		dialog.setLoginCallback(mLoginCallback);
		dialog.show();		
	
	}
	@Click("tv_register_oneKey")
	private void oneKey (View view){
		dismiss();
		AppUtil.appBehavior("2", "点一键登录", "");
		// The callback goes to the one-key login activity, which reports the result in place of
		// this dialog.
		ShanyanSDKUtil.openLoginActivity(getContext(),mLoginCallback);
	}
	
	@Click({"tv_register_jq_protocol","tv_register_ys_protocol"})
	private void protocol(View view){
		//点击隐私或者用户协议
		TextView tv_protocol = (TextView)view;
    	String tv_protocol_content = tv_protocol.getText().toString();

		// Both protocol links arrive here. Text containing "隐私" selects "ysxy", and any other text
		// keeps "yhxy".
		String type = "yhxy";
		if(tv_protocol_content.contains("隐私")){
			type = "ysxy";
		}

		showNoticeDialog(type);
	}

	@Click("iv_login_kefu")
	private void service (View view){
		Intent intent = new Intent(mContext ,CSServerActivity.class) ;
		mContext.startActivity(intent) ;
	}
	
	
	@CheckedChange("cbx_register_jq_procotol")
	private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
		SpConfig.storeProtocolState(mContext, isChecked);
	}

	@Click("btn_login")
	private void mobileLogin(View view) {
		
		// The agreement is checked first, so nothing is logged or sent until the box is ticked.
		if(!mCheckBox.isChecked()){
    		CommonUtil.showToast(mContext, "请先同意用户协议");
    		return ;
    	}
		
		
		
		AppUtil.appBehavior("11", "点手机登录", mEtMobile.getText().toString()+"");
		String authCode = mEtCode.getText().toString();
		
		// Only a code that checkAuthCode accepts goes on. The number is saved under "mobile", and
		// a LoginDialog, not shown here, runs the login with the number and code. It also receives
		// this dialog through setMobileLoginDialog.
		if (CommonUtil.checkAuthCode(mContext, authCode)) {
			 SharedPreferenceUtil.savePreference(mContext, "mobile", mEtMobile.getText().toString()+"");
			 LoginDialog loginDialog = new LoginDialog(mContext);
			 loginDialog.setmGameParams(CSGameSDK.mGameParams);
			 loginDialog.setLoginCallback(mLoginCallback);
			 loginDialog.setIsMobileLogin(true);
			 loginDialog.login(mContext, mEtMobile.getText().toString()+"", authCode);
			 loginDialog.setMobileLoginDialog(this);
		}
	}
	private void showNoticeDialog(String type){

		Intent intent = new Intent();
		intent.setClass(getContext(), Agreement.class);
		intent.putExtra("type",type);
		getContext().startActivity(intent);

	}

	private void goAuthCode() {
		AppUtil.appBehavior("3", "点发送短信", mEtMobile.getText().toString()+"");
		String mobile = mEtMobile.getText().toString();
		if (CommonUtil.checkPhone(mContext, mobile)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", mobile);
			// Takes the first ten characters of the millisecond clock, which is the seconds value
			// while the millisecond count has 13 digits. For example, 1234567890123 becomes
			// "1234567890".
			params.put("timestamp",(System.currentTimeMillis()+"").substring(0, 10));
			CS93GameSDKMasterAsyTask.newInstance().doPost(
					mContext, "http://api.portal.example/user/sendLoginRSms", 
					params, "", new CSMasterHttpCallBack() {

						@Override
						public void onResponse(String result) {
							Log.e("tag", "返回值：" + result);  
							try {
								JSONObject jsonRsp = new JSONObject(result);
								
								JSONObject data = jsonRsp.optJSONObject("data");
								// The top-level code is checked before is_send is read. A missing
								// code throws and is caught, and a non-1 code shows the server's
								// msg text instead.
								int code = jsonRsp.getInt("code") ;
								if(code==1){
								int isSend = data.getInt("is_send");
								if (isSend == 1) {
									AppUtil.appBehavior("10", "短信发送成功",
											mEtMobile.getText().toString() + "");
									Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
									mTimer.start();
								} else {
									Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();
								}
								}else{
									   String msg  = jsonRsp.getString("msg") ; 
									   Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show(); 
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {

						}

					});

		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports failure to the caller when a callback is set, then the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mLoginCallback != null)
			mLoginCallback.onFailure();
		return super.onKeyDown(keyCode, event);
	}
}
