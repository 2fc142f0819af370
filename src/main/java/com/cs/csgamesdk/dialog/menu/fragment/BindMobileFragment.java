/*
 * First-time binding screen: the user enters a mobile number, requests an SMS code and submits
 * both in a single bind request. A successful bind (code "1") broadcasts the shortened number and
 * then chains a request for the bind-mobile gift. The gift reply is handled on the UI thread: it
 * marks the shared LoginResponse data as bound, stores the raw number and replaces this screen
 * with BindSuccFragment. Back leads to SetFragment by replacement rather than by popping the back
 * stack.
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

@Content("cs_fragment_bind_mobile")
public class BindMobileFragment extends AbsFragment {

	@ViewField("et_mobile")
	EditText mEtphoneNumber;
	@ViewField("et_code")
	EditText mEtValidate;
	@ViewField("btn_auth_code")
	Button mBtnValidateCode;
	@ViewField("cs_tv_menu_title")
	TextView title;
	/**
	 * Created once in initViews with 60 000 ms in total and 1 000 ms ticks; started only by a
	 * successful send-code reply.
	 */
	private AuthCodeTimer timer;

	@Override
	protected void initViews() {
		title.setText("绑定手机");
		
		if (timer == null) {
			timer = new AuthCodeTimer(60 * 1000, 1000, mBtnValidateCode);
		}
		
	}
	/**
	 * Going back replaces the content with a new SetFragment instead of popping the back stack.
	 */
	@Click("iv_back")
	private void back(View view) {
		SetFragment fragment = new SetFragment();
		switchFragment(fragment);
	}
	@Click("btn_auth_code")
	private void getCode(View view) {
		getValidateCode();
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
		// Not added to the back stack, matching BindMobile3Fragment and unlike
		// BindMobile4Fragment.
		getActivity().getFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
				.commit();
	}
	private void getValidateCode() {
		String phoneNumber = mEtphoneNumber.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		// Unlike the change flow, this send-code request carries only the number and no
		// access_token.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNumber);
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
							// timer was built in initViews, so a successful send always finds it
							// set.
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
		// Read after the code check, so with both fields empty only the missing-code message is
		// shown; final because the callbacks capture it.
		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token",
				SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		params.put("mobile", phoneNumber);
		// No step field is sent; this bind completes in one request.
		params.put("captcha_code", validateCode);

		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
				"https://api.game.example/user/bindMobile", params, "正在绑定...",
				new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response,
								Response.class);
						if ("1".equals(data.getCode())) {
							// Receivers of this action get the shortened number under
							// "phoneNumber".
							Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
							String phoneNumber_s = CommonUtil
									.getNotCompletePhoneNumber(phoneNumber);
							intent.putExtra("phoneNumber", phoneNumber_s);
							mActivity.sendBroadcast(intent);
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

										// Runs on the UI thread of the Activity in
										// CSGameSDK.mContext because it commits a fragment
										// transaction; the reply's code is not checked before
										// parsing.
										@Override
										public void onResponse(final String response) {
											((Activity)CSGameSDK.mContext).runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													BindMobileGiftResponse data = JSON.parseObject(
															response, BindMobileGiftResponse.class);
													LoginResponse.LoginResponseData loginResponseData = LoginResponse
															.getInstance().getData();
													// Marks the shared login data as bound, which
													// BindMobile4Fragment does not do.
													loginResponseData.setIs_bind_mobile("1");
													loginResponseData.setMobile_raw(phoneNumber);
													
													// The gift code is null when the gift reply carries
													// no data object.
													BindSuccFragment fragment = BindSuccFragment
															.newInstance(phoneNumber, data.getData() == null ? null : data
																	.getData().getGift_code());
													getFragmentManager()
															.beginTransaction()
															.replace(ResourceUtil.getId(mActivity, "cs_ll_content"), 
																			fragment).commit();
												}
											});
										}

									});
						} else {
							// Shows the server's message and stays on this screen, so the user can
							// correct the input and retry.
							CommonUtil.showMessage(mActivity, data.getMsg());
						}
					}

					@Override
					public void onCancel() {
						
					}
				});
	}
}
