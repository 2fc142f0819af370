/*
 * Drives password recovery through an SMS code sent to the account's bound mobile. The name passed
 * in the fragment's arguments is put into the username field, but only if getExtraParams has
 * already filled mUserName when processLogic runs. The code button first asks the server whether
 * the typed account has a bound mobile, and only then requests the SMS. Submit checks the form
 * locally and posts the new password with the code. On success it updates the saved login,
 * broadcasts the new credentials and closes the hosting activity.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CheckBindMobileResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.response.SendFindPasswordSmsResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class MobileFindFragment extends BaseFragment {
	/**
	 * Starts as the name from the arguments; checkBindMobile overwrites it with the trimmed field
	 * text, and sendValidateCodeToPhone sends the SMS for whatever value it holds then.
	 */
	private String mUserName;
	private EditText mEtUserName;
	private EditText mEtValidateCode;
	private Button mBtnValidateCode;
	private Button mBtnSubmit;
	private EditText mEtNewPassword;

	@Override
	protected void findViewById() {
		mEtUserName = (EditText) findViewById("et_mobilefindpwd_username");
		mEtValidateCode = (EditText) findViewById("et_mobilefindpwd_validatacode");
		mBtnValidateCode =(Button) findViewById("btn_mobilefindpwd_validatecode");
		mBtnSubmit = (Button) findViewById("btn_mobilefindpwd_submit");
		mEtNewPassword = (EditText) findViewById("et_mobilefindpwd_newpwd");
	}

	@Override
	protected void loadViewLayout() {
		setContentView("cs_fragment_mobilefindpwd");
	}

	@Override
	protected void processLogic() {
		mEtUserName.setText(mUserName);
	}

	@Override
	protected void setListener() {
		mBtnSubmit.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by resource name at each click, matching how findViewById looks
		// the views up by name.
		if(v.getId()==ResourceUtil.getId(getActivity(),"btn_mobilefindpwd_validatecode")){
			checkBindMobile();
		}else if (v.getId()==ResourceUtil.getId(getActivity(), "btn_mobilefindpwd_submit")){
			submit();
		}
	}

	private void checkBindMobile() {
		mUserName = mEtUserName.getText().toString().trim();

		// The format check runs before any request, so a badly formed name never reaches the
		// server.
		if(CommonUtil.isUserNameCorrect(mUserName)) {
			Map<String, Object> params = new HashMap<>();
			params.put("username",mUserName);
			CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamesdk.example/user/checkBindMobile",params,null,new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					CheckBindMobileResponse checkBindMobileResponse = JSON.parseObject(response,CheckBindMobileResponse.class);
					// Both the response code and the bind flag must be the string "1"; any other
					// value shows the not-bound message, and no SMS is requested.
					if("1".equals(checkBindMobileResponse.getCode())&&"1".equals(checkBindMobileResponse.getData().getIs_bind_mobile())){
						sendValidateCodeToPhone();
					}else {
						CommonUtil.showMessage(getActivity(),"没有绑定手机号");
					}
				}
				@Override
				public void onCancel() {

				}
			});
		}else {
			CommonUtil.showMessage(getActivity(),"用户名4-20位字母 数字 下划线");
		}
	}

	/**
	 * Reached only from a successful bind check, so mUserName is the account just verified.
	 */
	private void sendValidateCodeToPhone() {
		Map<String,Object> sendFindPasswordSmsParams = new HashMap<>();
		sendFindPasswordSmsParams.put("username",mUserName);
		CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamesdk.example/user/sendFindPasswordSms",sendFindPasswordSmsParams,null,new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				SendFindPasswordSmsResponse sendFindPasswordSmsResponse = JSON.parseObject(response,SendFindPasswordSmsResponse.class);
				if("1".equals(sendFindPasswordSmsResponse.getCode())&&"1".equals(sendFindPasswordSmsResponse.getData().getIs_send())){
					CommonUtil.showMessage(getActivity(),"发送成功");
				}else {
					// On failure the server's own message is shown rather than a fixed text.
					CommonUtil.showMessage(getActivity(),sendFindPasswordSmsResponse.getMsg());
				}

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * The checks run in this order: code, account, new password, then password format; the first
	 * one that fails shows its message and returns. The account is read from the field again
	 * rather than from mUserName, so edits made after requesting the code are sent.
	 */
	private void submit() {
		String validateCode = mEtValidateCode.getText().toString().trim();
		final String username = mEtUserName.getText().toString().trim();
		final String newPass = mEtNewPassword.getText().toString().trim();

		if(TextUtils.isEmpty(validateCode)||validateCode.equals("")){
			CommonUtil.showMessage(getActivity(), "请输入验证码");
			return;
		}

		if(TextUtils.isEmpty(username)){
			CommonUtil.showMessage(getActivity(), "请输入账号");
			return;
		}

		if(TextUtils.isEmpty(newPass)){
			CommonUtil.showMessage(getActivity(), "请输入新密码");
			return;
		}

		final String newPassword = mEtNewPassword.getText().toString().trim();
		boolean isNewPasswordCorrect  = CommonUtil.isPasswordCorrect(newPassword);

		if(!isNewPasswordCorrect) {
			CommonUtil.showMessage(getActivity(),"密码6-20位字母 数字 下划线");
			return;
		}

		Map<String,Object> findPasswordParams = new HashMap<>();
		findPasswordParams.put("username",username);
		findPasswordParams.put("find_type","1");
		findPasswordParams.put("password_new",newPassword);
		findPasswordParams.put("captcha_code",validateCode);
		// Unlike the two lookup requests, this post passes a text for the task to use while it is
		// submitting.
		CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamesdk.example/user/findPassword", findPasswordParams,"正在提交...", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Response findPasswordResponse = JSON.parseObject(response,Response.class);
				if("1".equals(findPasswordResponse.getCode())){
					// The saved account is updated before the broadcast, so anything reacting to
					// the broadcast already sees the new password stored.
					CommonUtil.updateLoginAccount(username, newPassword,"cslogin");
					// Any receiver registered for this action gets the username and new password
					// as extras.
					Intent setPasswordIntent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
					setPasswordIntent.putExtra("userName", username);
					setPasswordIntent.putExtra("password", newPassword);
					getActivity().sendBroadcast(setPasswordIntent);
					getActivity().finish();
					CommonUtil.showMessage(getActivity(),"密码设置成功");
				}else {
					CommonUtil.showMessage(getActivity(),findPasswordResponse.getMsg());
				}
			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void getExtraParams() {
		// The arguments may be absent, in which case mUserName stays null and the field starts
		// empty.
		Bundle bundle =	getArguments();
		if(bundle != null){
			mUserName = bundle.getString("userName");
		}
	}
}
