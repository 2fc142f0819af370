/*
 * Second screen of changing a bound mobile number: it shows the currently bound number masked,
 * requests an SMS code for it, and submits that code as step 1 of a change request. The number
 * arrives through the arguments set by getInstance and is stored in phone during onCreateView,
 * before initViews masks it for display. getValidateCode starts the resend countdown only when the
 * server replies with code "1". unBindPhone, on the same code, replaces this screen with
 * BindMobile4Fragment, which collects the new number and sends step 2.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_bind_mobile3")
public class BindMobile3Fragment extends AbsFragment {
	@ViewField("tv_mobile")
	TextView textView;
	@ViewField("et_code")
	EditText mEtValidate;
	@ViewField("btn_auth_code")
	Button mBtnValidateCode;
	@ViewField("cs_tv_menu_title")
	TextView title;
	/**
	 * Countdown tied to the code button; it is created once in initViews and started only after a
	 * successful send.
	 */
	private AuthCodeTimer timer;
	private String phone;

	@Override
	protected void initViews() {
		title.setText("绑定手机");
		
		if (timer == null) {
			// Built with 60 000 ms in total and a 1 000 ms tick.
			timer = new AuthCodeTimer(60 * 1000, 1000, mBtnValidateCode);
		}
		// Keeps the first three and last four digits of an 11-digit run, so 13812345678 becomes
		// 138****5678; a string with no such run is shown unchanged.
		String phone_s = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
				"$1****$2");
		textView.setText(phone_s);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must come first, because initViews uses the injected title, button and text
		// view.
		FragmentKnife.inject(this, inflater, container, savedInstanceState);
		mActivity = getActivity();
		// phone has to be set here, before initViews runs, because initViews masks it.
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
		}
		initViews();
		return FragmentKnife.mContentView();
	}

	/**
	 * The number travels in the arguments Bundle under "phone", which onCreateView reads back.
	 */
	public static BindMobile3Fragment getInstance(String phone) {
		BindMobile3Fragment fragment = new BindMobile3Fragment();
		Bundle args = new Bundle();
		args.putString("phone", phone);
		fragment.setArguments(args);
		return fragment;
	}

	@Click("iv_back")
	private void back(View view) {
		getFragmentManager().popBackStack();
	}

	@Click("btn_auth_code")
	private void getCode(View view) {
		getValidateCode();
	}

	@Click("btn_next")
	private void confirm(View view) {
		unBindPhone();
	}

	/**
	 * fragment切换
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Unlike the version in BindMobile4Fragment, this replace is not added to the back stack.
		getActivity()
				.getFragmentManager()
				.beginTransaction()
				.replace(
						ResourceUtil.getId(getActivity(), "cs_ll_content"),
						fragment, null).commit();
	}
	private void getValidateCode() {
		
		String phoneNumber = phone;
		
		LogUtil.d("====phone:"+phone);
		// The number comes from the arguments rather than from user input, yet it is still checked
		// before any request is sent.
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNumber);
		params.put("access_token",
				SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
				"https://api.game.example/user/sendChangeMobileSms", params, "正在下发验证码...",
				new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response,
								Response.class);
						if ("1".equals(data
								.getCode())) {
							CommonUtil.showMessage(mActivity, "发送成功");
							// timer exists here because initViews creates it in onCreateView,
							// before any click can arrive.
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
	 * 解绑手机号
	 */
	private void unBindPhone() {
		String validateCode = mEtValidate.getText().toString().trim();
		// The code is checked before the number, so when both are bad only the missing-code
		// message appears.
		if (TextUtils.isEmpty(validateCode)) {
			CommonUtil.showMessage(mActivity, "请输入验证码");
			return;
		}
		String phoneNumber = phone;
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(mActivity, "手机号码格式不正确");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token",
				SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		params.put("mobile", phoneNumber);
		params.put("captcha_code", validateCode);
		// Step "1" is sent with the currently bound number; BindMobile4Fragment sends step "2"
		// with the new number.
		params.put("step", "1");
		// No progress text is passed, unlike in the send-code request.
		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity,
				"https://api.game.example/user/changeMobile", params, null,
				new CSMasterHttpCallBack() {
					
					@Override
					public void onResponse(String response) {
						Response data = JSON.parseObject(response, Response.class);
						if ("1".equals(data.getCode())) {
							BindMobile4Fragment fragment =new BindMobile4Fragment();
							switchFragment(fragment);
						}else {
							CommonUtil.showMessage(mActivity, data.getMsg());
						}
					}
					
					@Override
					public void onCancel() {
						
					}
				});
	}
}
