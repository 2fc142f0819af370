/*
 * Runs phone binding in two steps. sendCode checks the number, requests an SMS code and starts the
 * countdown only when the server answers code "1". bind checks number and code, posts them with
 * the stored access token and, on "1", updates the shared LoginResponse data in memory. It then
 * stops the timer, closes the dialog and starts requestBindGift, whose callback shows the final
 * success message.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后的绑定手机提示：手机号 + 短信验证码绑定（sms/sendCaptcha、user/bindMobile），或“暂不绑定”。
 * Showing it stores today's date under the user's show_bind_mobile, so the login chain offers it
 * at most once a day. A successful bind marks the login data bound and hands out the bind gift
 * code (user/getBindMobileCard) when there is one.
 */
@Content("cs_dialog_bind_mobile")
public class BindMobileDialog extends AbsDialog {

    @ViewField("et_mobile")
    EditText mEtMobile;
    @ViewField("et_code")
    EditText mEtCode;
    @ViewField("btn_auth_code")
    Button mBtnCode;

    /**
     * Bound to mBtnCode; sendCode starts it and a successful bind cancels it.
     */
    private AuthCodeTimer mTimer;

    public BindMobileDialog(Context context) {
        super(context, 0.8240741f);
    }

    @Override
    protected void initViews() {
        // Created here so it exists before either click handler can run.
        mTimer = new AuthCodeTimer(60 * 1000, 1000, mBtnCode);
        // Saved as soon as the views are built, so merely displaying the dialog counts as today's
        // showing, whether or not the user binds.
        SharedPreferenceUtil.savePrivePreference(getContext(), "show_bind_mobile", DateUtil.getDate());
    }

    @Click("tv_skip")
    private void skip(View view) {
        dismiss();
    }

    @Click("btn_auth_code")
    private void sendCode(View view) {
        String mobile = mEtMobile.getText().toString().trim();
        // Validation comes before any network call; an invalid number returns without starting the
        // countdown.
        if (!CommonUtil.isPhoneNumber(mobile)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.game.example/sms/sendCaptcha",
                params, "正在下发验证码...", new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Response data = JSON.parseObject(response, Response.class);
                        // Only code "1" starts the countdown; any other code shows the server's
                        // msg. A cancelled request (empty onCancel) starts nothing.
                        if ("1".equals(data.getCode())) {
                            CommonUtil.showMessage(getContext(), "发送成功");
                            mTimer.start();
                        } else {
                            CommonUtil.showMessage(getContext(), data.getMsg());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Click("btn_confirm")
    private void bind(View view) {
        final String mobile = mEtMobile.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(mobile)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtil.showMessage(getContext(), "请输入验证码");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Read from the accessToken preference, falling back to an empty string when absent.
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        params.put("mobile", mobile);
        params.put("captcha_code", code);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.game.example/user/bindMobile",
                params, "正在绑定...", new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Response data = JSON.parseObject(response, Response.class);
                        // A failure shows the server's msg and keeps the dialog open with its
                        // inputs, so the user can retry.
                        if (!"1".equals(data.getCode())) {
                            CommonUtil.showMessage(getContext(), data.getMsg());
                            return;
                        }
                        // Changes only the in-memory LoginResponse singleton: the bound flag, the
                        // raw number and a masked form from getNotCompletePhoneNumber. Nothing
                        // here writes them to storage.
                        LoginResponse.LoginResponseData loginData = LoginResponse.getInstance().getData();
                        loginData.setIs_bind_mobile("1");
                        loginData.setMobile_raw(mobile);
                        loginData.setMobile(CommonUtil.getNotCompletePhoneNumber(mobile));
                        // The countdown is cancelled before dismissing, so it stops together with
                        // the dialog.
                        mTimer.cancel();
                        dismiss();
                        // Started after dismiss; the bind has already succeeded, so every outcome
                        // of this request ends in a success message.
                        requestBindGift();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void requestBindGift() {
        // Held in a final local for the anonymous callback, which runs after the dialog is
        // dismissed.
        final Context context = getContext();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        // Reads CSGameSDK.mGameParams, so the SDK parameters must be set before a bind completes.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://api.game.example/user/getBindMobileCard",
                params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        BindMobileGiftResponse data = JSON.parseObject(response, BindMobileGiftResponse.class);
                        // Data with a non-empty gift_code copies the code to the clipboard and
                        // shows it in the message. Missing data or an empty code shows a plain
                        // success message.
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getGift_code())) {
                            DevicesUtil.copyTextToClipboard(context, data.getData().getGift_code(),
                                    "绑定成功，礼包码已复制：" + data.getData().getGift_code());
                        } else {
                            CommonUtil.showMessage(context, "绑定成功");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled gift request still reports success, because the phone is
                        // already bound at this point.
                        CommonUtil.showMessage(context, "绑定成功");
                    }
                });
    }
}
