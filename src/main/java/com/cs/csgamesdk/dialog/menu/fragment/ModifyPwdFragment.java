/*
 * Lets the user change the account password through three fields, each with a show/hide toggle.
 * modifyPassword first checks the input locally: the new and repeated passwords must match and
 * pass CommonUtil's format rule, and the old one must pass isPasswordCorrect. It then adds a QQ
 * cookie header for qq_login accounts and posts the change. On code "1" it stores the new password
 * for the saved account, pops back and shows a message. mLastLoginAccount is loaded in initViews
 * and read later by modifyPassword and its callback.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_modify_password")
public class ModifyPwdFragment extends AbsFragment {

    @ViewField("et_old_password")
    EditText mEtOldPassword;

    @ViewField("et_new_password")
    EditText mEtNewPassword;

    @ViewField("et_con_password")
    EditText mEtRepeatPassword;

    @ViewField("cs_tv_menu_title")
    TextView title;

    @ViewField("iv_back")
    ImageView ivBack;


    /**
     * This can be null when no account is saved under "cslogin"; both later uses check for null
     * first.
     */
    private Account mLastLoginAccount;

    @Override
    protected void initViews() {
        title.setText("修改密码");
        //从本地获取上次登录的账号，是QQ登陆还是普通登陆
        mLastLoginAccount = CommonUtil.getLastAccountFormGameid("cslogin");
    }

    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }

    @Click("btn_modify_pwd")
    private void modifyPwd(View view) {
        modifyPassword();
    }

    @CheckedChange("cbx_old_pwd")
    private void oldPwdChecked(CompoundButton buttonView, boolean isChecked) {
        // All three toggles share pwdChecked and differ only in which field they change.
        pwdChecked(mEtOldPassword, isChecked);
    }

    @CheckedChange("cbx_new_pwd")
    private void newPwdChecked(CompoundButton buttonView, boolean isChecked) {
        pwdChecked(mEtNewPassword, isChecked);
    }

    @CheckedChange("cbx_con_pwd")
    private void conPwdChecked(CompoundButton buttonView, boolean isChecked) {
        pwdChecked(mEtRepeatPassword, isChecked);
    }

    /**
     * When checked, HideReturnsTransformationMethod shows the text plainly; when unchecked,
     * PasswordTransformationMethod masks it with dots.
     */
    private void pwdChecked(EditText editText, boolean isChecked) {
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 点击修改
     */
    private void modifyPassword() {
        // All three values are trimmed, so leading and trailing spaces are neither checked nor
        // sent. The trimmed new password is also what gets saved locally on success.
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String repeatPassword = mEtRepeatPassword.getText().toString().trim();
        String oldPassword = mEtOldPassword.getText().toString().trim();

        //两次密码是否一致，密码长度是否合理
        if (!CommonUtil.checkPasswordSameFormat(mActivity, newPassword, repeatPassword)) {
            return;
        }

        //判断原密码是否正确
        if(!CommonUtil.isPasswordCorrect(oldPassword)){
            // The method stops here, so no request is made when the old password fails the local
            // check.
            Toast.makeText(mActivity, "原密码错误", Toast.LENGTH_LONG).show();
            return;
        }

        //QQ登陆 设置cookie
        if (mLastLoginAccount != null && mLastLoginAccount.getType().equals("qq_login")) {
            // Only for a qq_login account, the saved QQ cookie (an empty string if none) is added
            // to JHttpClient's headers before the post, so this request carries it.
            String qqCookie = (String) SharedPreferenceUtil.getPreference(mActivity, "qqCookie", "");
            JHttpClient.addHeader("cookie", qqCookie);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("password_old", oldPassword);
        params.put("password_new1", newPassword);
        // Both copies of the new password are sent along with the old one and the access token.
        params.put("password_new2", repeatPassword);

        // The non-null message is shown as progress text while the request runs.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkhost.example/user/modifyPassword", params, "正在修改密码...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String data) {
                Response response = JSON.parseObject(data, Response.class);

                // The code is compared as the string "1". Any other value, including a missing
                // code, takes the failure branch and shows the server's msg.
                if ("1".equals(response.getCode())) { //成功
                    // Updating the saved "cslogin" account keeps its stored password in step with
                    // the server after the change.
                    if (mLastLoginAccount != null) {
                        //更新密码
                        CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPassword, "cslogin");
                    }

                    //修改成功，返回上一页
                    getFragmentManager().popBackStack();
                    CommonUtil.showMessage(mActivity, "密码修改成功");

                } else { //失败
                    CommonUtil.showMessage(mActivity, response.getMsg());
                }
            }

            // Cancelling leaves the form as it is, with the entered values kept.
            @Override
            public void onCancel() {

            }
        });
    }
}
