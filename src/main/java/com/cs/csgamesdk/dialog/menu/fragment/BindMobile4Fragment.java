/*
 * Last input screen of a number change: the user types a new mobile number, requests an SMS code
 * for it and submits step 2 of the change request. On success it broadcasts the shortened new
 * number and then chains a gift request from inside that success branch. The gift reply, handled
 * on the UI thread, stores the raw number in the shared LoginResponse data and shows
 * BindSuccFragment with the gift code, or null when the reply has no data. The code button's
 * countdown starts only after the send-code reply has code "1".
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_bind_mobile4")
public class BindMobile4Fragment extends AbsFragment {
	/**
	 * Despite the TextView-style id, this is an editable field holding the new number.
	 */
	@ViewField("tv_mobile4")
	EditText mEtMobile;
	@ViewField("et_code4")
	EditText mEtValidate;
	@ViewField("btn_auth_code")
	Button mBtnValidateCode;
	@ViewField("cs_tv_menu_title")
	TextView title;
	/**
	 * Created once in initViews with 60 000 ms in total and 1 000 ms ticks; started only after a
	 * successful send.
	 */
	private AuthCodeTimer timer;
	@Override
	protected void initViews() {
		title.setText("绑定手机");
		
		if (timer == null) {
			timer = new AuthCodeTimer(60 * 1000, 1000, mBtnValidateCode);
		}
		
	}
	@Click("iv_back")
	private void back(View view) {
		getFragmentManager().popBackStack();
	}
	@Click("btn_auth_code")
	private void getCode(View view) {
		getValidateCode();
	}
	@Click("ll_modify_pwd")
	private void modifyPwd(View view) {
		ModifyPwdFragment fragment = new ModifyPwdFragment();
		switchFragment(fragment);
	}

	@Click("btn_confirm")
	private void confirm(View view) {
		bindPhone();
	}
	/**
	 * fragment切换
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// The replacement is added to the back stack, so popping the stack after opening
		// ModifyPwdFragment returns to this screen.
		getActivity().getFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
				.addToBackStack(null).commit();
	}
	private void getValidateCode() {
		// Unlike BindMobile3Fragment, the number is taken from the input field and trimmed, so the
		// user must enter a valid one before a code is sent.
		String phoneNumber = mEtMobile.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNumber);
		// The token is read from preferences and defaults to an empty string when it is absent.
		params.put("access_token",
				SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
				"https://api.game.example/sms/sendCaptcha", params, "正在下发验证码...",
				new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response,
								Response.class);
						if ("1".equals(data
								.getCode())) {
							CommonUtil.showMessage(mActivity, "发送成功");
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

	/**
	 * 绑定手机号
	 */
	private void bindPhone() {
		String validateCode = mEtValidate.getText().toString().trim();
		if (TextUtils.isEmpty(validateCode)) {
			CommonUtil.showMessage(mActivity, "请输入验证码");
			return;
		}
		// Declared final because both nested callbacks capture it.
		final String phoneNumber = mEtMobile.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token",
				SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		params.put("mobile", phoneNumber);
		params.put("captcha_code", validateCode);
		// Step "2" completes the change that BindMobile3Fragment started with step "1".
		params.put("step", "2");
		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
				"https://api.game.example/user/changeMobile", params, "正在绑定...",
				new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response,
								Response.class);
						if ("1".equals(data.getCode())) {
							// Receivers of this action get the shortened number in the
							// "phoneNumber" extra, while the full number is kept for the local
							// login data.
							Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
							String phoneNumber_s = CommonUtil
									.getNotCompletePhoneNumber(phoneNumber);
							intent.putExtra("phoneNumber", phoneNumber_s);
							mActivity.sendBroadcast(intent);
							Toast.makeText(mActivity, "更换绑定成功！", Toast.LENGTH_SHORT).show();
							
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("access_token",
									SharedPreferenceUtil.getPreference(mActivity,
											"accessToken", ""));
							// game_id is taken from the SDK-wide game parameters.
							params.put("game_id", CSGameSDK.mGameParams.getGameId());
							CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
									"https://api.game.example/user/getBindMobileCard", params, null,
									new CSMasterHttpCallBack() {

										@Override
										public void onCancel() {
											
										}

										// The reply is handled on the UI thread of the Activity
										// held in CSGameSDK.mContext, because it commits a
										// fragment transaction; its code field is never checked.
										@Override
										public void onResponse(final String response) {
											((Activity)CSGameSDK.mContext).runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													BindMobileGiftResponse data = JSON.parseObject(
															response, BindMobileGiftResponse.class);
													// Only mobile_raw is updated here, whereas
													// BindMobileFragment also sets is_bind_mobile.
													LoginResponse.LoginResponseData loginResponseData = LoginResponse
															.getInstance().getData();
													loginResponseData.setMobile_raw(phoneNumber);
													
													// If the gift reply has no data object,
													// BindSuccFragment receives null as the gift code.
													BindSuccFragment fragment = BindSuccFragment
															.newInstance(phoneNumber, data.getData() == null ? null : data
																	.getData().getGift_code());
													// This replace is not added to the back stack.
													getFragmentManager()
															.beginTransaction()
															.replace(ResourceUtil.getId(mActivity, "cs_ll_content"),
																	fragment).commit();
												}
											});
										}
										});
						} else {
							// The server's own message is shown, and the screen stays as it was.
							CommonUtil.showMessage(mActivity, data.getMsg());
						}
					}

					@Override
					public void onCancel() {
						
					}
				});
	}
}
