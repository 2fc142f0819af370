/*
 * Resets the account password through an SMS code sent to the bound mobile. The user first
 * requests a code; when that succeeds, a 60-second countdown starts on the code button. The user
 * then submits the code with a new password. Both requests take the account's username and mobile
 * from the LoginResponse singleton. A successful reset updates the locally saved account and
 * broadcasts the new credentials within the app's own package.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

/*
 * 重置密码
 */
@Content(value="cs_fragment_reset_password")
public class ResetPwdFragment extends AbsFragment {	
	

	@ViewField(value = "cs_tv_menu_title")
	TextView title;

	@ViewField(value = "et_new_password")
	EditText mEtNewPassword;
	
	@ViewField(value = "et_mobile")
	TextView et_mobile;
	
	/** 短信验证码 */
	@ViewField(value = "et_code")
	EditText et_code;
	/** 获取短信验证码 */
	@ViewField(value = "btn_auth_code")
	Button mBtnValidateCode;
	
	/**
	 * Mobile shown on screen, taken from the login data. When it is null the view keeps its layout
	 * text.
	 */
	private String mobile;
	
	/**
	 * Countdown on the code button. It is created once per fragment instance and started only
	 * after a code has been sent.
	 */
	private AuthCodeTimer timer;
	@Override
	protected void initViews() {
		title.setText("重置密码");
		if(timer ==null){
			// 60,000 ms in total with a 1000 ms tick, so sixty one-second steps on
			// mBtnValidateCode.
			timer = new AuthCodeTimer(1000 * 60, 1000, mBtnValidateCode);
		}
		mobile = LoginResponse.getInstance().getData().getMobile();
		if(mobile!=null){
			et_mobile.setText(mobile);
		}
		
	}
	
	@Click(value="iv_back")
	private void back(View view) {
		getFragmentManager().popBackStack();		
	}
	
	@CheckedChange(value = "cbx_new_pwd")
	private void newPwdChecked(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the new password in plain text; unchecked masks it.
		pwdChecked(mEtNewPassword, isChecked);	
	}
	

	//获取验证码	
	@Click(value = "btn_auth_code")
	private void getCode(View view) {
		getValidateCode();		
	}
	
	//提交重置的密码
	@Click(value = "btn_modify_pwd")
	private void confirm(View view) {
		resetPwd();		
	}
	
	private void resetPwd() {
		String code = et_code.getText().toString().trim();
		String newPwd = mEtNewPassword.getText().toString().trim();
		
		// The trimmed code and password must both be non-empty. If either is missing, one toast is
		// shown and nothing is sent.
		if(TextUtils.isEmpty(code)||TextUtils.isEmpty(newPwd)){
			Toast.makeText(mActivity, "请输入验证码和新的密码！", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();

		// userName is captured here so the callback can save and broadcast the same name that was
		// sent.
		final String userName = data.getUsername();
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("username", userName);
		 params.put("find_type", "1");//找回密码类型
		 params.put("password_new", newPwd);//修改 后的新密码
		 params.put("captcha_code", code);//短信验证码		 	 
		 CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkvendor.example/user/findPassword", params, "正在提交...", new CSMasterHttpCallBack() {

						@Override
						public void onResponse(String response) {
							Response data =  JSON.parseObject(response,Response.class);
							// Success is the string code "1". Comparing with "1".equals sends a
							// null code to the error branch.
							if ("1".equals(data.getCode())) {
								// 重置密码成功，更新本地保存的账号并发送广播
								CommonUtil.updateLoginAccount(userName,newPwd,"cslogin");
						        
						        // setPackage limits the broadcast to this app's package, so only
						        // its own receivers get the username and new password.
						        Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");	
								intent.setPackage(mActivity.getPackageName());
								intent.putExtra("userName", userName);
								intent.putExtra("password", newPwd);
								mActivity.sendBroadcast(intent);
						        
								CommonUtil.showMessage(mActivity, "密码设置成功");
						
							} else {
								CommonUtil.showMessage(mActivity, data.getMsg());
								
								
							}
							
						}
							
							@Override
							public void onCancel() {
								
							}
				});
	}
	
	private void pwdChecked(EditText editText, boolean isChecked) {
		if (isChecked) {
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}
	
	/**
	 * 根据手机获取验证码
	 */
	private void getValidateCode() {
		// The raw bound number from the login data is preferred. The view's text is used only when
		// the raw value is null.
		String phoneNumber = LoginResponse.getInstance().getData().getMobile_raw(); 
		
		if (phoneNumber == null){
			phoneNumber =et_mobile.getText().toString().trim();
		}
		
		
		// The number must pass CommonUtil.isPhoneNumber before any request is made. If it fails, a
		// message is shown and nothing is sent.
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", phoneNumber);

			
			CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "http://api.sdkvendor.example/sms/sendCaptcha", params, "正在下发验证码...", new CSMasterHttpCallBack() {

						@Override
						public void onResponse(String response) {
							Response data = JSON.parseObject(response, Response.class);
							if ("1".equals(data.getCode())) {
								// 发送验证码成功
								CommonUtil.showMessage(mActivity, "发送成功");
								// The countdown starts only on a success code, so a failed send
								// does not start it.
								timer.start();

							} else {
								CommonUtil.showMessage(mActivity, data.getMsg());
							}
							
						}
						
						@Override
						public void onCancel() {
							
						}
			});
					

	}
	

}
