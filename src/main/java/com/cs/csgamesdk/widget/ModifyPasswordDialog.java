/*
 * Lets the user change the account password. It trims and checks the three inputs locally, then
 * posts the old password and both copies of the new one to the modifyPassword endpoint.
 * processLogic loads the last cslogin account. That account decides whether a saved QQ cookie is
 * added as a header and, on success, which saved login entry gets the new password. A failure
 * reply keeps the dialog open and shows the server message.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码Dialog
 */
public class ModifyPasswordDialog extends BaseDialog {

	private String mAvatar;
	private String mUserName;
	private String mMobile;

	public ModifyPasswordDialog(Context context, String avatar, String username, String mobile) {
		super(context, 0.9F);
		mAvatar = avatar;
		mUserName = username;
		mMobile = mobile;
	}

	private EditText mEtNewPassword;
	private EditText mEtRepeatPassword;
	private EditText mEtOldPassword;
	private Button mBtnModify;
	private ImageView mImgBack;

	// 上次的登录帐号
	private Account mLastLoginAccount;

	@Override
	public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
			modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_modifypwd_back")) {
			dismiss();
		}
	}

	/**
	 * 修改密码
	 * 
	 */
	private void modifyPassword() {
		// All three inputs are trimmed, so leading or trailing spaces never reach the server.
		String newPassword = mEtNewPassword.getText().toString().trim();
		String repeatPassword = mEtRepeatPassword.getText().toString().trim();
		String oldPassword = mEtOldPassword.getText().toString().trim();

		// The new and repeat values are checked first; a failure returns before any request is
		// made.
		if (!CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword)) {
			return;
		}

		// The old password is also checked locally; a failure shows a long toast and stops without
		// a request.
		if (!CommonUtil.isPasswordCorrect(oldPassword)) {
			Toast.makeText(getContext(), "原密码错误", Toast.LENGTH_LONG).show();
			return;
		}

        //如果是QQ登录，需要将cookie添加到请求头中
		if (mLastLoginAccount != null) {
			if (mLastLoginAccount.getType().equals("qq_login")) {
				String qqCookie = (String) SharedPreferenceUtil.getPreference(getContext(), "qqCookie", "");
				JHttpClient.addHeader("cookie", qqCookie);
			}
		}

		Map<String, Object> params = new HashMap<>();
		params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
		params.put("password_old", oldPassword);
		params.put("password_new1", newPassword);
		// Both copies of the new password are sent, not just one.
		params.put("password_new2", repeatPassword);
		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/modifyPassword", params, "正在修改密码...", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Response data = JSON.parseObject(response, Response.class);
				if ("1".equals(data.getCode())) {
					// On code "1", the saved login entry for the last account's user name is
					// updated with the new password under type cslogin, then the dialog closes.
					// With no last account, only the dismiss and message happen.
					if (mLastLoginAccount != null)
						CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPassword, "cslogin");
					dismiss();
					CommonUtil.showMessage(getContext(), "密码修改成功");
				} else {
					// Any other code shows the server's msg and leaves the dialog open for another
					// try.
					CommonUtil.showMessage(getContext(), data.getMsg());
				}
			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void findViewById() {
		mEtNewPassword = (EditText) findViewById("et_modifypwd_newpassword");
		mEtRepeatPassword = (EditText) findViewById("et_modifypwd_repeatpassword");
		mEtOldPassword = (EditText) findViewById("et_modifypwd_oldpassword");
		mBtnModify = (Button) findViewById("btn_modifypwd_modify");
		mImgBack = (ImageView) findViewById("img_modifypwd_back");
	}

	@Override
	protected void processLogic() {
		// May be null. In that case modifyPassword skips both the cookie header and the
		// saved-account update.
		mLastLoginAccount = CommonUtil.getLastAccountFormGameid("cslogin");
	}

	@Override
	protected void setListener() {
		// Both views come from findViewById, so it must run before this; clicks are routed through
		// onClick by resource name.
		mBtnModify.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_modifypwd");
	}

}
