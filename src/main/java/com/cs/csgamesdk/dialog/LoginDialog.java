/*
 * Shows the account-and-password login dialog and runs everything that follows a login request.
 * initViews restores the checkbox states and the last account. The login button, or showing the
 * dialog with auto-login set, goes through login(), which checks the agreement box and an emulator
 * limit before calling login(Context, String, String). That method picks one of four credential
 * shapes and sends the request; on code "1" it stores the session in SharedPreferences and in
 * CSGameSDK statics and starts several follow-up requests. The host callback set by
 * setLoginCallback hears of success only through reName or reqCertification, after any notice or
 * real-name dialog has closed. The mode flags and the password field are state shared between
 * these steps.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.RedbagConfigResponse;
import com.cs.csgamesdk.http.response.SdkApiDataResponse;
import com.cs.csgamesdk.http.response.SpecialDeviceModelResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.BDDataUtils;
import com.cs.csgamesdk.util.BaiduDataUtils;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSGitCodeDialog;
import com.cs.csgamesdk.widget.CSLoginSuccessDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.NotificationWindowManager;
import com.cs.csgamesdk.widget.PhoneBindingDialog;
import com.cs.csgamesdk.widget.popupwindow.MultiAccountPopupWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotations name a layout resource, view ids and listener targets. initViews uses fields
 * such as mCheckBox without assigning them, so they must already be bound before it runs. Through
 * CSCallback, this dialog can also receive login results itself; its onSuccess only shows the
 * float menu.
 */
@Content("cs_dialog_login")
public class LoginDialog extends AbsDialog implements CSCallback<LoginResponse> {
    /**
     * 输入用户名的输入框
     */
    @ViewField("et_login_username")
    private EditText mEtUsername;

    /**
     * 输入密码的输入框
     */
    @ViewField("et_login_password")
    private EditText mEtPassword;

    /**
     * 登录
     */
    private Button mBtnLogin;

    /**
     * 注册用户协议的 勾选框
     */
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;

    /**
     * Show-password toggle. When it is checked the password box shows plain text. Its state is
     * saved through SpConfig and restored in initViews.
     */
    @ViewField("cbx_pwd")
    private CheckBox cbx_pwd;

    /**
     * Forgot-password link. initViews always makes it visible, and clicking it opens
     * FindPasswordDialog with the current username.
     */
    @ViewField("tv_forget_pass")
    private TextView tv_forget_pass;

    /**
     * Row that holds the username box. It is the anchor of the multi-account dropdown and sets the
     * dropdown's width, and its background is swapped while the dropdown is open.
     */
    @ViewField("ll_account_login")
    private LinearLayout ll_account_login;

    /**
     * One-key login entry. initViews hides it when one-key login is switched off or no SIM has
     * been recorded.
     */
    @ViewField("ll_login_oneKey")
    private LinearLayout ll_login_oneKey;

    /**
     * Phone-login entry. Its layout params are replaced when the one-key entry is hidden, so it
     * centres on its own.
     */
    @ViewField("ll_login_mobile")
    private LinearLayout ll_login_mobile;

    /**
     * 用户注册协议、忘记密码、查看账号
     */
    private TextView mTxtService, mTxtForgetPwd, mTvUser, mTvPrivacy;

    /**
     * Account used to prefill the fields. When it is null, initAccount falls back to the last
     * stored "cslogin" account.
     */
    private Account mLastLoginAccount;

    /**
     * Stored by setCallback. The login flow in this class reports through mLoginCallback instead.
     */
    private CSCallback<LoginResponse> mCallback;

    private Context mContext;

    /**
     * Host callback. It gets onFailure on a failed login or the back key, and onSuccess only at
     * the end of the notice and real-name chain. It is also handed on to the one-key, phone and
     * register dialogs, so the host hears from whichever path the user takes.
     */
    private CSCallback<LoginResponse> mLoginCallback;

    /**
     * When true, the show listener set in initViews calls login() as soon as the dialog appears.
     */
    private boolean mIsAutoLogin;

    /**
     * Another dialog, such as the phone-login dialog, that is dismissed after a successful
     * mobile-type login or a successful register login.
     */
    private Dialog dialog;

    /**
     * 是否以注册的方式登录
     */
    private boolean isRegister = false;
    /**
     * In this mode the username argument is a phone number and the password argument is the SMS
     * captcha.
     */
    private boolean isMobileLogin = false;
    /**
     * In this mode the password argument is a channel token. The request goes to a separate
     * endpoint without RSA wrapping.
     */
    private boolean isLocalMobileLogin = false;
    private boolean isTokenfailure = false;
    //使用toekn登录
    private boolean isMobileLoginbyToken = false;
    /**
     * initViews fills this from CSGameSDK.mGameParams. The request builder and the special-report
     * check read it.
     */
    private GameParams mGameParams;
    /**
     * This field and gameId, title, gitCode, gitName and gitMsg are filled by getGitCode from the
     * first item of the gift list response.
     */
    private String referer;
    private String gameId;
    private String registerTime, startTime, endTime, title;
    private int open;
    private ImageView mImgQQLogin, mImgLoginMore, mTxtBackLogin;
    private ModifyPasswordReceiver modifyPasswordReceiver;
    private String gitCode;
    private String gitName;
    private String gitMsg;
    private int netVersionCode;
    private boolean isShowPwd = false;
    /**
     * Mirrors the password box. It is updated by the TextWatcher, the account dropdown,
     * initAccount and login(), which stores the trimmed text here before sending.
     */
    private String password;
    private TextView tv_version_name;

    /**
     * Keeps the context for preferences, toasts, child dialogs and receiver registration.
     */
    public LoginDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    /**
     * Prepares the dialog before it is shown. It restores the agreement and show-password states,
     * hides the one-key entry when it cannot be used and prefills the last account. It writes
     * login_type "password", so the access-token branch of the request runs only if login_type
     * becomes "mobile" after this point. It also arms auto-login.
     */
    @Override
    protected void initViews() {
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        cbx_pwd.setChecked(SpConfig.getPwdState(mContext));
        tv_forget_pass.setVisibility(View.VISIBLE);
        //一键登录不可用时隐藏一键登录入口
        if (!ShanyanSDKUtil.OPEN || !(boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false)) {
            // Wrap-content params with vertical centring let the phone-login entry sit alone in
            // the row once the one-key entry is gone.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            ll_login_oneKey.setVisibility(View.GONE);
            ll_login_mobile.setLayoutParams(lp);
        }
        mGameParams = CSGameSDK.mGameParams;
        initAccount(mLastLoginAccount);
        SharedPreferenceUtil.savePreference(mContext, "login_type", "password");
        // Copies each edit into the password field. Only afterTextChanged does any work, and
        // setText calls from other methods also pass through here.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
            }
        });
        // Auto-login waits for onShow so that login() reads the fields after initAccount has
        // filled them. It still stops on an unchecked agreement box, an emulator limit or empty
        // fields.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (mIsAutoLogin) {
                    login();
                }
            }
        });
    }

    public void setLoginCallback(CSCallback<LoginResponse> callback) {
        mLoginCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setIsMobileLogin(boolean isMobileLogin) {
        this.isMobileLogin = isMobileLogin;
    }

    public void setIsLocalMobileLogin(boolean isLocalMobileLogin) {
        this.isLocalMobileLogin = isLocalMobileLogin;
    }

    public void setMobileLoginDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Both agreement labels share this handler. The type is "yhxy" unless the clicked label's text
     * contains the privacy characters, in which case it is "ysxy". The chosen type goes to the
     * Agreement activity as the "type" extra.
     */
    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        String type = "yhxy";
        if (((TextView) view).getText().toString().contains("隐私")) {
            type = "ysxy";
        }
        showNoticeDialog(type);
    }

    /**
     * Saves the agreement state at once, so the next dialog opens with the same choice and login()
     * checks the live box.
     */
    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    /**
     * HideReturnsTransformationMethod shows the password as plain text and
     * PasswordTransformationMethod masks it. The state is saved before it is applied, so the next
     * dialog restores it.
     */
    @CheckedChange("cbx_pwd")
    private void pwdChecked(CompoundButton buttonView, boolean isChecked) {
        SpConfig.storePwdState(mContext, isChecked);
        if (isChecked) {
            mEtPassword.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
        } else {
            mEtPassword.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        }

    }

    /**
     * Dismisses this dialog, records behaviour event "2" and opens the one-key login activity with
     * the same host callback, which then gets the result from there.
     */
    @Click("tv_login_oneKey")
    private void oneKeyLogin(View view) {
        dismiss();
        AppUtil.appBehavior("2", "点一键登录", "");
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    /**
     * Same hand-off as one-key login, but it opens MobileLoginDialog with the host callback after
     * recording behaviour event "2".
     */
    @Click("tv_login_mobile")
    private void mobileLogin(View view) {
        dismiss();
        AppUtil.appBehavior("2", "点手机登录", "");
        MobileLoginDialog mobileLogin = new MobileLoginDialog(getContext());
        mobileLogin.setLoginCallback(mLoginCallback);
        mobileLogin.show();
    }

    /**
     * Swaps to RegisterDialog after recording behaviour event "6". The host callback is passed on
     * so a registration also ends in the host's onSuccess or onFailure.
     */
    @Click("tv_login_register")
    private void userLogin(View view) {
        dismiss();
        AppUtil.appBehavior("6", "点账号注册", "");
        RegisterDialog registerDialog = new RegisterDialog(mContext);
        registerDialog.setLoginCallback(mLoginCallback);
        registerDialog.show();
    }

    @Click("btn_login")
    private void accountLogin(View view) {
        login();
    }

    /**
     * Clears only the username. The password box and the password field keep their values.
     */
    @Click("iv_clean")
    private void clean(View view) {
        mEtUsername.setText("");
    }

    @Click("img_login_more")
    private void more(View view) {
        multiAccountShow();
    }

    @Click("tv_forget_pass")
    private void forgetPwd(View view) {
        accessForgetPassword();

    }

    /**
     * Opens the customer service screen. The dialog stays open behind it.
     */
    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext,
                CSServerActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 更多布局
     * 点击后在该布局下方显示多账号登录布局
     */
    private void multiAccountShow() {

        ll_account_login.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_gray_bg1")));

        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), ll_account_login.getWidth());
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    mEtUsername.setText(account.getUserName());
                    mEtPassword.setText(account.getPassword());
                    password = account.getPassword();
                }

            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_account_login.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_et_input")));
            }
        });
        pop.showAsDropDown(ll_account_login);


    }

    /**
     * Set this before initViews runs; otherwise initAccount has nothing to prefill and uses the
     * stored fallback.
     */
    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }


    /**
     * 忘记密码
     */
    private void accessForgetPassword() {
        AppUtil.appBehavior("8", "点忘记密码", "");
        FindPasswordDialog findPasswordDialog = new FindPasswordDialog(mContext, mEtUsername.getText().toString().trim());
        findPasswordDialog.show();

    }

    /**
     * 登录的网络请求
     *
     * @param context
     * @param userName
     * @param password
     */
    public void login(Context context, String userName, String password) {
        // Falls back to UniqueIDUtil's id when no IMEI is available, so device_imei is filled in
        // either case.
        String imei = DeviceManager.getInstance().getImei(context);

        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(context);
        StatisticsManager.getReferer(context);
        StatisticsManager.getAdParam(context);
        AppUtil.getMetaValue(context, "app_id");
        Map<String, Object> params = new HashMap<>();
        // Chooses the credentials. Local mobile login sends the channel token with channel
        // "shanyan". Mobile login sends the phone number, the captcha and a random UUID. A stored
        // login_type of "mobile" with both flags false sends the saved accessToken and sets
        // isMobileLoginbyToken. Any other case sends the username and password.
        if (isLocalMobileLogin || isMobileLogin || "mobile".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
            if (isLocalMobileLogin) {
                params.put("channel_token", password);
                params.put("channel", "shanyan");
            } else if (isMobileLogin) {
                params.put("mobile", userName);
                params.put("captcha_code", password);
                params.put("uuid", UUID.randomUUID().toString());
            } else {
                params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
                isMobileLoginbyToken = true;
            }
            // login_type is written before the response arrives. The success branch and the
            // account-saving thread both test it, so any mobile-type request is treated as mobile
            // there too.
            SharedPreferenceUtil.savePreference(mContext, "login_type", "mobile");
        } else {
            params.put("username", userName);
            params.put("password", password);
            SharedPreferenceUtil.savePreference(mContext, "login_type", "password");
        }
        // Device details sent with every login mode. sdk_version is the fixed string "4".
        params.put("device_imei", imei);
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("platform", "android");
        params.put("device_os", os);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", deviceModel);
        params.put("device_network", netWorkType);
        params.put("sdk_version", "4");
        // referer and game_id are added only when mGameParams exists. A null getter value is sent
        // as an empty string rather than being left out.
        if (mGameParams != null) {
            params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
        }
        String url;
        Map<String, Object> paramsNew = new HashMap<>();
        // Local mobile login posts the plain parameter map to its own endpoint. Every other mode
        // posts only two fields: "data", holding the RSA-encrypted result of
        // HttpUtil.prepareParam(params), and "timestamp", holding the current epoch milliseconds
        // as a string.
        if (isLocalMobileLogin) {
            url = "https://api.gameplatform.example/user/localMobileLogin";
            paramsNew = params;
        } else {
            url = "https://api.gameplatform.example/user/login";
            paramsNew.put("data", RsaTool.encrypt(HttpUtil.prepareParam(params)));
            paramsNew.put("timestamp", System.currentTimeMillis() + "");
        }
        // Posts with a loading message. Everything after login, including the follow-up requests,
        // runs from this onResponse.
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), url, paramsNew, "正在登录...", new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "logDialog 登录成功返回值");

                // An unparsable or empty body gives null. The user sees a network error toast and
                // neither callback is told.
                final LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                if (data == null) {
                    Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    return;
                }

                // The shared LoginResponse instance is updated before the code check, even on
                // failure. reName later reads is_bind_mobile from it.
                LoginResponse.getInstance().setData(data.getData());
                if (data.getCode().equals("1")) {
                    String username = data.getData().getUsername();
                    // The success dialog cannot be cancelled. The timer's single 1500 ms period
                    // closes it and starts showLaunchNotice. If the dialog is no longer showing
                    // when the timer finishes, the notice, real-name and host onSuccess steps are
                    // not reached from here.
                    final CSLoginSuccessDialog csLoginSuccessDialog = new CSLoginSuccessDialog(mContext, username);
                    csLoginSuccessDialog.setCancelable(false);
                    csLoginSuccessDialog.show();
                    CountDownTimer timer = new CountDownTimer(1500, 1500) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (csLoginSuccessDialog.isShowing()) {
                                csLoginSuccessDialog.dismiss();
                                showLaunchNotice(data);
                            }
                        }
                    }.start();
                    String userNameResp = data.getData().getUsername();
                    // Special reporting runs only when the game enables it, the user has not paid
                    // and the chosen channel has not already reported. The ToutiaoSDKUtil branch
                    // is tried first; the GDTSDKUtil branch runs only if that branch's condition
                    // fails.
                    if (mGameParams.isSdk_special_report_open()) {
                        if (ToutiaoSDKUtil.switch_sdk && !"1".equals(SharedPreferenceUtil.getPreference(context, "is_pay_already", "")) && !"1".equals(SharedPreferenceUtil.getPreference(context, "toutiao_sdk_special_report", ""))) {
                            // The delay defaults to 15 minutes and is replaced by the
                            // "sdk_special_report_open_min" property only when that property is
                            // numeric. For example, "5" gives 5 * 60 * 1000 = 300000 ms.
                            int min = 15;
                            if (!TextUtils.isEmpty(KuaishouSDKUtil.getProperties(context, "sdk_special_report_open_min")) && CommonUtil.isNumeric(KuaishouSDKUtil.getProperties(context, "sdk_special_report_open_min"))) {
                                min = Integer.valueOf(KuaishouSDKUtil.getProperties(context, "sdk_special_report_open_min"));
                            }
                            // The runnable checks the paid and reported flags again, because a
                            // payment or an earlier report during the delay should stop this
                            // report.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!"1".equals(SharedPreferenceUtil.getPreference(context, "is_pay_already", "")) && !"1".equals(SharedPreferenceUtil.getPreference(context, "toutiao_sdk_special_report", ""))) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        String device_imei = DeviceManager.getInstance().getImei(context);
                                        if (TextUtils.isEmpty(device_imei)) {
                                            device_imei = UniqueIDUtil.getUniqueId(context);
                                        }
                                        String platform = "gameplatform";//平台名称
                                        String timestamp = System.currentTimeMillis() + "";//当前时间戳
                                        String secret = "YOUR_REPORT_SIGN_SECRET";//签名密钥
                                        params.put("referer", data.getData().getReferer());
                                        params.put("game_id", mGameParams.getGameId());//游戏id
                                        params.put("username", userNameResp);//用户名
                                        params.put("device_model", DevicesUtil.getPhoneModel());//手机设备代码
                                        params.put("device_code", device_imei);//设备唯一代码
                                        params.put("device_oaid", OaIdUtils.getOAID());//设备唯一标识号
                                        params.put("platform", platform);//平台名称
                                        params.put("timestamp", timestamp);//当前时间戳
                                        // The signature is the MD5 of platform, timestamp and
                                        // signing key joined with no separators, so the timestamp
                                        // sent must be the same one that was hashed.
                                        params.put("sign", MD5.getMD5(platform + timestamp + secret));//簽名
                                        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.TOUTIAO_SDK_SPECIAL_REPORT, params, null, new CSMasterHttpCallBack() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Any response, whatever its code, marks the report
                                                // as done, so it is never sent again on this device.
                                                SharedPreferenceUtil.savePreference(mContext, "toutiao_sdk_special_report", "1");
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                                }
                            }, min * 60 * 1000);
                        } else if (GDTSDKUtil.OPEN && !"1".equals(SharedPreferenceUtil.getPreference(context, "is_pay_already", "")) && !"1".equals(SharedPreferenceUtil.getPreference(context, "gdt_sdk_special_report", ""))) {
                            // After a fixed 15 minutes, fetches a list of device models. If the
                            // current model is in the list, it logs a GDT pay event and marks the
                            // report done. Parse errors and missing data are swallowed, so nothing
                            // is marked in that case.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!"1".equals(SharedPreferenceUtil.getPreference(context, "is_pay_already", "")) && !"1".equals(SharedPreferenceUtil.getPreference(context, "gdt_sdk_special_report", ""))) {
                                        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.SDK_SPECIAL_REPORT_DEVICE_MODEL, null, null, new CSMasterHttpCallBack() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    String deviceModel = DevicesUtil.getPhoneModel();
                                                    SpecialDeviceModelResponse data = JSON.parseObject(response, SpecialDeviceModelResponse.class);
                                                    if ("1".equals(data.getCode()) && data.getData() != null && data.getData().getItems().contains(deviceModel)) {
                                                        GDTSDKUtil.pay("6", "钻石");
                                                        SharedPreferenceUtil.savePreference(mContext, "gdt_sdk_special_report", "1");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                                }
                            }, 15 * 60 * 1000);
                        }
                    }
                    //手机号密码登陆后 储存手机号 token
                    if (isLocalMobileLogin || isMobileLogin || "mobile".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
                        // Mobile-type success closes the phone-login dialog if one was given, then
                        // reads the raw JSON again for fields outside LoginResponse.
                        Log.e("tag", "手机登录成功");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonResp = new JSONObject(response);
                            if (jsonResp.getInt("code") == 1) {
                                JSONObject mobileLoginData = jsonResp.getJSONObject("data");
                                // is_register "1" means the phone number created a new account, so
                                // each analytics helper logs a registration with "mobile" where it
                                // takes a source.
                                if (mobileLoginData.has("is_register") && mobileLoginData.getString("is_register").equals("1")) {
                                    GismSDKUtil.logRegister("mobile");
                                    ToutiaoSDKUtil.collectToutiaoRegister("mobile");
                                    GDTSDKUtil.logRegister(LoginDialog.this.getContext());
                                    BaiduDataUtils.onBaiduSdkRegister();
                                    KuaishouSDKUtil.logRegister();
                                }
                                // Saves the phone account name and access token.
                                // CommonUtil.saveMobileLoginAccount stores the entry with an empty
                                // password, marked "mobilelogin". A JSONException skips the rest
                                // of this block, but the later steps still run.
                                SharedPreferenceUtil.savePreference(mContext, "phone_login_account", mobileLoginData.getString("username"));
                                SharedPreferenceUtil.savePreference(mContext, "login_token", mobileLoginData.getString("access_token"));
                                CommonUtil.saveMobileLoginAccount(userNameResp, "", "mobilelogin", "mobile", mobileLoginData.getString("access_token"));
                                SharedPreferenceUtil.savePreference(mContext, "mobile_user", userNameResp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // userName is always replaced. reg_time is written only while the stored value
                    // is empty, so the first login's registration time is kept.
                    SharedPreferenceUtil.savePreference(context, "userName", userNameResp);
                    if (TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(context, "reg_time", ""))) {
                        String reg_time = data.getData().getReg_time();
                        SharedPreferenceUtil.savePreference(context, "reg_time", reg_time);
                    }
                    if (isRegister) {
                        BDDataUtils.bdLogAction("REGISTER");
                    }
                    ToutiaoSDKUtil.collectToutiaoLogin(userNameResp);
                    BaiduDataUtils.onBaiduSdkLogin();
                    ToutiaoSDKUtil.setUserUniqueID(userNameResp);
                    registerTime = data.getData().getReg_time();
                    // A registration that ends in login also notifies the SDK-wide callback and
                    // closes the dialog that was set with setMobileLoginDialog.
                    if (isRegister && CSGameSDK.loginResponseCSCallback != null) {
                        CSGameSDK.loginResponseCSCallback.onSuccess(200, data);
                        if (LoginDialog.this.dialog != null) {
                            LoginDialog.this.dialog.dismiss();
                        }
                    }
                    CSGameSDK.userName = userNameResp;
                    CSGameSDK.user_id = data.getData().getUser_id();
                    // 将登录成功后的用户信息存入本地
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLocalMobileLogin && !isMobileLogin && !"mobile".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
                                CommonUtil.saveLoginAccount(context, userNameResp, password, "cslogin");
                            }
                            CommonUtil.saveLoginAccount(context, userNameResp, password, "csloginhistory");
                        }
                    }).start();

                    // The dialog is closed before the follow-up requests, which still use its
                    // context for the network calls.
                    dismiss();
                    CSGameSDK.isLogined = true;

                    if (isRegister) SharedPreferenceUtil.savePreference(mContext, "registered", false);
                    SharedPreferenceUtil.savePreference(mContext, "referer", data.getData().getReferer());
                    // The access token must be saved before the requests below, because they read
                    // it back from preferences rather than from data.
                    SharedPreferenceUtil.savePreference(mContext, "accessToken", data.getData().getAccess_token());
                    SharedPreferenceUtil.savePreference(mContext, "is_real_name", data.getData().getIs_real_name());
                    //实名信息
                    if (!TextUtils.isEmpty(data.getData().getId_card())) {
                        SharedPreferenceUtil.savePreference(mContext, "cs_user_age", data.getData().getAge());
                        SharedPreferenceUtil.savePreference(mContext, "cs_user_IdCard", data.getData().getId_card());
                    } else {
                        SharedPreferenceUtil.savePreference(mContext, "cs_user_age", 0);
                    }
                    //获取防沉迷游戏时长
                    Map<String, Object> parmas1 = new HashMap<>();
                    parmas1.put("game_id", CSGameSDK.mGameParams.getGameId());
                    parmas1.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
                    CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://api.gameplatform.example/nppa/antiaddict/antiAddictionConfig", parmas1, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.optString("code"))) {
                                    int gameTime = jsonObject.optJSONObject("data").optInt("gameTime");
                                    SharedPreferenceUtil.savePreference(context, "cs_game_time", gameTime);
                                    String antiAddictionOpen = jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                                    SharedPreferenceUtil.savePreference(context, "antiAddictionOpen", antiAddictionOpen);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Fetches the recharge notification settings and unread notices. The float
                    // menu is shown whether this request answers or is cancelled.
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                    Log.e("tag", "gameid的值：" + CSGameSDK.mGameParams.getGameId());
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gameplatform.example/user/notify", params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {

                            final UserNotifyResponse data = JSON.parseObject(response, UserNotifyResponse.class);
                            if ("1".equals(data.getCode())) {

                                SharedPreferenceUtil.savePreference(mContext, "recharge_notify_id", data.getData().getRecharge_notify_id());
                                SharedPreferenceUtil.savePreference(mContext, "recharge_notify_open", data.getData().getRecharge_notify_open());
                                SharedPreferenceUtil.savePreference(mContext, "recharge_vip_open", data.getData().getRecharge_vip_open());
                                SharedPreferenceUtil.savePreference(mContext, "recharge_vip_url", data.getData().getRecharge_vip_url());
                                SharedPreferenceUtil.savePreference(mContext, "recharge_qq_notify_id", data.getData().getRecharge_qq_notify_id());
                                SharedPreferenceUtil.savePreference(mContext, "recharge_qq_vip_open", data.getData().getRecharge_qq_vip_open());
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // read_count is stored as the unread count. When it is
                                    // positive, the first notice's id is saved and every id in
                                    // "list" is joined with commas, the trailing comma being
                                    // removed by substring. For example, ids 7 and 9 give "7,9,"
                                    // and then "7,9". A zero count clears both stored values.
                                    int read_count = jsonObject.optJSONObject("data").optJSONObject("notices").optInt("read_count");
                                    SharedPreferenceUtil.savePreference(mContext, "count_notity_unread", read_count);
                                    SharedPreferenceUtil.savePreference(mContext, "notice_url", jsonObject.optJSONObject("data").optJSONObject("notices").optString("notice_url"));
                                    if (read_count > 0) {
                                        SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id", jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("id"));
                                        JSONObject idList = new JSONObject(response).optJSONObject("data").optJSONObject("notices").optJSONObject("list");
                                        Iterator<String> keys = idList.keys();
                                        StringBuilder allNotifyIds = new StringBuilder();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            allNotifyIds.append(idList.getJSONObject(key).getString("id") + ",");
                                        }
                                        SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id_list", allNotifyIds.toString().substring(0, allNotifyIds.toString().length() - 1));
                                        NotificationWindowManager manager = new NotificationWindowManager(mContext);
                                        manager.show(jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("title"), jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("source"));
                                    } else {
                                        SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id", "");
                                        SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id_list", "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            FloatMenuManager.getInstance().showFloatMenu(mContext);
                        }

                        @Override
                        public void onCancel() {
                            FloatMenuManager.getInstance().showFloatMenu(mContext);
                        }
                    });

                    showRedBagInvite();
                } else {//登录失败
                    if (mLoginCallback != null) {
                        mLoginCallback.onFailure();
                    }
                    if (isRegister && CSGameSDK.loginResponseCSCallback != null) {
                        CSGameSDK.loginResponseCSCallback.onFailure();
                    }
                }
                //登录失败信息提示
                if (!data.getCode().equals("1")) {
                    // Token logins react only to code "45555": a toast, and login_type goes back
                    // to "password" so the next attempt uses the typed account. Other failure
                    // codes on the token path show nothing. Non-token logins show the server's
                    // message.
                    if (isMobileLoginbyToken) {
                        if (data.getCode().equals("45555")) {
                            Toast.makeText(context, "token失效，请重新登录！", Toast.LENGTH_LONG).show();
                            SharedPreferenceUtil.savePreference(mContext, "login_type", "password");
                        }
                    } else {
                        CommonUtil.showMessage(context, data.getMsg());
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Runs only when red bags are enabled for the game. It loads the red bag config, and if the
     * red bag or share switch is "1" it creates the red bag user with the stored role and device
     * ids. It then fetches the user's detail and stores the invite code. Every step is skipped on
     * a non-"1" code, and cancels are ignored.
     */
    private void showRedBagInvite() {
        if (CSGameSDK.mGameParams.isSdk_red_bag_open()) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            CS93GameSDKMasterAsyTask.newInstance().doGet(getContext(), "https://api.gameplatform.example/RedBag/config/game", params, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    RedbagConfigResponse data = JSON.parseObject(response, RedbagConfigResponse.class);
                    if (data.getCode().equals("1") && data.getData() != null) {
                        if ("1".equals(data.getData().getRedbagSwitch()) || "1".equals(data.getData().getShareSwitch())) {
                            final String codeSwitch = data.getData().getCodeSwitch();
                            Map<String, Object> params = new HashMap<>();
                            params.put("game_id", CSGameSDK.mGameParams.getGameId());
                            // Role values come from preferences under CSGameSDK.mContext and
                            // default to empty strings when no role has been saved.
                            params.put("server_id", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs__server_id", ""));
                            params.put("role_name", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_name", ""));
                            params.put("role_level", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_level", ""));
                            String device_imei = DeviceManager.getInstance().getImei(getContext());
                            if (TextUtils.isEmpty(device_imei)) {
                                device_imei = UniqueIDUtil.getUniqueId(getContext());
                            }
                            params.put("bind_imei", device_imei);
                            params.put("bind_oaid", OaIdUtils.getOAID());
                            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                            CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gameplatform.example/RedBag/user/create", params, null, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                                    CS93GameSDKMasterAsyTask.newInstance().doGet(getContext(), "https://api.gameplatform.example/RedBag/user/detail", params, new CSMasterHttpCallBack() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if ("1".equals(jsonObject.getString("code"))) {
                                                    SharedPreferenceUtil.savePreference(getContext(), "cs_red_bag_invite_code", jsonObject.getJSONObject("data").getString("code"));
                                                    if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("referee_code"))) {
                                                        if ("1".equals(codeSwitch)) {
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Requests the position "2" launch notice. A NoticeDialog is shown only when the code is "1",
     * data exists and the echoed position is "2", and reName runs once that dialog closes. Every
     * other outcome, including a JSON error or a cancelled request, calls reName at once, so the
     * login chain always continues from here.
     */
    private void showLaunchNotice(final LoginResponse data) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("position", "2");
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gameplatform.example/sdk/notice", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.optString("code")) && jsonObject.optJSONObject("data") != null && "2".equals(jsonObject.getJSONObject("data").optString("position"))) {
                        NoticeBean bean = JSON.parseObject(response, NoticeBean.class);
                        NoticeBean.getInstance().setData(bean.getData());
                        NoticeDialog dialog = new NoticeDialog(mContext);
                        dialog.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                reName(data);
                            }
                        });
                        dialog.show();
                    } else {
                        reName(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    reName(data);
                }
            }

            @Override
            public void onCancel() {
                reName(data);
            }
        });
    }


    /**
     * A user who is not real-name verified goes to reqCertification. Otherwise a BindMobileDialog
     * may be shown, and the host callback gets onSuccess right away without waiting for that
     * dialog. PrivacyBean's data must already be loaded, since bindMobilePop is read from it.
     */
    private void reName(final LoginResponse data) {
        if (!"1".equals(data.getData().getIs_real_name())) {
            reqCertification(data);
        } else {
            String bindMobilePop = PrivacyBean.getInstance().getData().getBindMobilePop();
            String isBind = LoginResponse.getInstance().getData().getIs_bind_mobile();
            String isShow = (String) SharedPreferenceUtil.getPrivePreference(mContext, "show_bind_mobile", "");
            data.getData().getUsername();
            LogUtil.d("isBind:" + isBind + "---isshow:" + isShow);
            // The bind prompt appears only when the phone is not bound, the server pop flag is "1"
            // and today's date differs from the stored "show_bind_mobile" date. For example, a
            // stored value equal to DateUtil.getDate() skips it for the rest of that day.
            if (!"1".equals(data.getData().getIs_bind_mobile()) && bindMobilePop.equals("1") && !isShow.equals(DateUtil.getDate())) {
                BindMobileDialog dialog = new BindMobileDialog(getContext());
                dialog.show();
                dialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
            }
            LogUtil.d("mLoginCallback=-===:" + mLoginCallback);
            if (mLoginCallback != null) {
                mLoginCallback.onSuccess(200, data);
            }
        }
    }

    /**
     * Asks whether real-name checks are enabled. If is_open is "1", a second request decides
     * between the forced CertificationDialog (mode 1, setParams(-1, true, 1)) and the normal one
     * (mode 0, setParams(-1, false, 0)), and onSuccess waits for the dialog to close. In every
     * other case, including errors and cancels, the host gets onSuccess directly, so a login is
     * never left without a result here.
     */
    private void reqCertification(final LoginResponse loginResponse) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "1");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gameplatform.example/sdk/sdkApiData", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                SdkApiDataResponse data = JSON.parseObject(response, SdkApiDataResponse.class);
                if ("1".equals(data.getCode())) {
                    if ("1".equals(data.getData().getIs_open())) {
                        Map<String, Object> parmas1 = new HashMap<>();
                        parmas1.put("api_code", "ForceRealNameAuth");
                        parmas1.put("game_id", CSGameSDK.mGameParams.getGameId());
                        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gameplatform.example/CustomApi/getItem", parmas1, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if ("1".equals(jsonObject.optString("code")) && "1".equals(jsonObject.optJSONObject("data").optString("is_open"))) {
                                        CertificationDialog certf = new CertificationDialog(mContext, 1, "");
                                        certf.setParams(-1, true, 1);
                                        certf.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (mLoginCallback != null) {
                                                    mLoginCallback.onSuccess(200, loginResponse);
                                                }
                                            }
                                        });
                                        certf.show();
                                    } else {
                                        CertificationDialog certf = new CertificationDialog(mContext, 0, "");
                                        certf.setParams(-1, false, 0);
                                        certf.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (mLoginCallback != null) {
                                                    mLoginCallback.onSuccess(200, loginResponse);
                                                }
                                            }
                                        });
                                        certf.show();
                                    }
                                } catch (JSONException e) {
                                    if (mLoginCallback != null) {
                                        mLoginCallback.onSuccess(200, loginResponse);
                                    }
                                    e.printStackTrace();
                                }
                            }

                            // A cancelled force-check request falls back to the normal
                            // certification dialog rather than skipping certification.
                            @Override
                            public void onCancel() {
                                CertificationDialog certf = new CertificationDialog(mContext, 0, "");
                                certf.setParams(-1, false, 0);
                                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (mLoginCallback != null) {
                                            mLoginCallback.onSuccess(200, loginResponse);
                                        }
                                    }
                                });
                                certf.show();
                            }
                        });
                    } else if (mLoginCallback != null) {
                        mLoginCallback.onSuccess(200, loginResponse);
                    }
                } else {
                    if (mLoginCallback != null) {
                        mLoginCallback.onSuccess(200, loginResponse);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess(200, loginResponse);
                }
            }
        });
    }


    /**
     * The agreement box must be checked first. The emulator check answers through a callback, and
     * everything after it runs there: a limited device gets a toast and stops, and otherwise both
     * trimmed fields must be non-empty before the request and behaviour event "7" are sent with
     * the username.
     */
    private void login() {
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean hasLimited) {
                if (hasLimited) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                    return;
                }
                String userName = mEtUsername.getText().toString().trim();
                // The trimmed box text replaces the field, so edits made since the last
                // TextWatcher call cannot cause a mismatch.
                password = mEtPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(userName) &&
                        !TextUtils.isEmpty(password)) {
                    login(getContext(), userName, password);
                    AppUtil.appBehavior("7", "点登录", userName);
                } else {
                    CommonUtil.showToast(mContext, "账号密码不能为空");
                }
            }
        });
    }

    /**
     * initViews overwrites this with CSGameSDK.mGameParams.
     */
    public void setmGameParams(GameParams mGameParams) {
        this.mGameParams = mGameParams;
    }

    /**
     * Fills the boxes from the given account. When it is null, the stored "cslogin" account is
     * used, but only if its password is non-empty; the recursive call then takes the non-null
     * branch, so it recurses at most once. If neither exists, the boxes keep their current text.
     */
    private void initAccount(Account lastLoginAccount) {
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            String psw = lastLoginAccount.getPassword();
            password = psw;
            mEtUsername.setText(userName);
            mEtPassword.setText(psw);
        } else {
            Account account = CommonUtil.getLastAccountFormGameid("cslogin");
            if (account != null && !TextUtils.isEmpty(account.getPassword())) {
                initAccount(account);
            }
        }
    }

    /**
     * Opens the Agreement activity with the "yhxy" or "ysxy" type chosen in protocol.
     */
    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    /**
     * The password-change receiver lives only between onStart and onStop, so it cannot write into
     * the boxes of a dialog that has stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterModifyPasswordReceiver();
    }

    /**
     * 注册修改密码广播
     */
    private void registerModifyPasswordReceiver() {
        // The null check prevents registering a second receiver, and the reset in
        // unRegisterModifyPasswordReceiver lets a later onStart register again.
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cs.csgamesdk.modifypasswordreceiver");
            getContext().registerReceiver(modifyPasswordReceiver, intentFilter);
        }
    }

    /**
     * 取消注册修改密码广播
     */
    private void unRegisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            modifyPasswordReceiver = null;
        }
    }

    /***
     * 修改密码成功的监听广播
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {

        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.cs.csgamesdk.modifypasswordreceiver")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String modifyUserName = bundle.getString("userName");
                        String modifyPassword = bundle.getString("password");
                        String curUserName = mEtUsername.getText().toString().trim();
                        if (curUserName.equals(modifyUserName)) {
                            mEtPassword.setText(modifyPassword);
                        }
                    }

                }
            }
        }
    }

    /**
     * 请求公告信息
     *
     * @param username
     */
    private void bulletin(final String username) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId() + "");
        params.put("username", username);
        params.put("shownTotal", SharedPreferenceUtil.getPreference(mContext, "dialogphonebind", 0) + "");
        params.put("version", DevicesUtil.getVersionCode(mContext) + "");
        params.put("do", "notice");
        params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId() + username + "YOUR_NOTICE_SIGN_SECRET"));
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesite.example/api/dialog_switch.php", params,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            requestGitCode();
                            return;
                        }
                        try {
                            JSONObject resp = new JSONObject(response);
                            int status = resp.getInt("status");
                            if (status == 0) {
                                JSONObject data = resp.getJSONObject("data");
                                if (data.getInt("switch") == 1) {
                                    int showNum = (int) SharedPreferenceUtil
                                            .getPreference(mContext, "dialogphonebind", 0);
                                    int showTotal = data.getInt("showTotal");
                                    // For example, with showTotal 3 and a stored count of 3 the
                                    // bulletin shows and the count becomes 4; the next time 3 >= 4
                                    // fails and it is skipped.
                                    if (showTotal >= showNum) {
                                        SharedPreferenceUtil.savePreference(mContext,
                                                "dialogphonebind", showNum + 1);
                                        CSBulletinDialog bulletin = new CSBulletinDialog(
                                                getContext(), data.toString());
                                        bulletin.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                requestGitCode();
                                            }
                                        });
                                        bulletin.show();
                                    } else {
                                        requestGitCode();
                                    }
                                } else {
                                    requestGitCode();
                                }
                            } else {
                                requestGitCode();
                            }
                        } catch (Exception e) {
                            requestGitCode();
                        }
                    }


                    @Override
                    public void onCancel() {
                        requestGitCode();
                    }
                });
    }

    /**
     * Searches gift entries filtered by the stored referer as ext2 and the game id as url. The
     * name value is sent as written. Only a non-empty result other than "[]" goes on to
     * getGitCode; other results and cancels end the chain.
     */
    private void requestGitCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("do", "filter_data");
        params.put("postfix", "sdk_gift");
        params.put("name", "SDK%E6%B8%B8%E6%88%8F%E7%A4%BC%E5%8C%85");
        params.put("map[ext2]", SharedPreferenceUtil.getPreference(
                mContext, "referer", ""));
        params.put("map[url]", CSGameSDK.mGameParams.getGameId());

        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesite.example/api/sdk.php?",
                params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("tag", "response:" + response);
                        try {
                            if (!TextUtils.isEmpty(response) && !response.equals("[]")) {
                                getGitCode(mContext, response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.e("tag", "请求中断");
                    }
                });
    }

    /**
     * Reads the first gift item into the instance fields, then asks for a card with cardType and
     * gid. If parsing fails, the fields keep their previous values and the card request is still
     * sent with them.
     */
    private void getGitCode(final Context context, final String reqresponse) {
        Log.e("tag", "res:" + reqresponse);
        try {
            JSONObject json = new JSONArray(reqresponse).getJSONObject(0);
            gameId = json.getString("url");
            gitCode = json.getString("ext1");
            title = json.getString("title");
            gitName = json.getString("thumb");
            gitMsg = json.getString("ext4");
            referer = json.getString("ext2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardType", gitCode);
        params.put("gid", gameId);
        params.put("session_id", SharedPreferenceUtil.getPreference(context, "session_id", ""));
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesite.example/getcard_content_data.php?", params,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("tag", "re:" + response);
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                // Only status "0" goes on. A response with a card shows
                                // CSGitCodeDialog with the raw gift response, unless a true
                                // preference is already stored under that card value; the
                                // preference defaults to false.
                                if (status == null || !status.equals("0")) {
                                    return;
                                }

                                if (json.has("card")) {
                                    Boolean flag = (Boolean) SharedPreferenceUtil
                                            .getPreference(mContext, json.getString("card"), false);
                                    if (!flag) {//未见的时候通知
                                        CSGitCodeDialog dialog = new CSGitCodeDialog(context);
                                        dialog.addContent(reqresponse, json.getString("card"));
                                        dialog.show();
                                    }
                                } else {
                                    L.i("tag", json.getString("msg"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.e("tag", "请求中断");
                    }
                });
    }

    /**
     * 请求绑定手机信息的
     *
     * @param username
     */
    private void bindingPhone(final String username) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", CSGameSDK.mGameParams.getGameId() + "");
        params.put("username", username);
        params.put("shownTotal", SharedPreferenceUtil.getPreference(mContext, "dialogphonebind", 0) + "");
        params.put("version", DevicesUtil.getVersionCode(mContext) + "");
        params.put("do", "phoneBind");
        params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId() + username + "YOUR_PHONE_BIND_SIGN_SECRET"));
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesite.example/api/dialog_switch.php", params,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            bulletin(username);
                            return;
                        }
                        try {

                            JSONObject resp = new JSONObject(response);
                            int status = resp.getInt("status");
                            if (status == 0) {
                                JSONObject data = resp.getJSONObject("data");
                                if (data.getInt("switch") == 1) {
                                    int showNum = (int) SharedPreferenceUtil
                                            .getPreference(mContext, "dialogphonebind", 0);
                                    int showTotal = data.getInt("showTotal");
                                    // showTotal is compared with the count before it goes up, so a
                                    // showTotal of N allows N + 1 showings, from count 0 to count
                                    // N.
                                    if (showTotal >= showNum) {
                                        int showTime = data.getInt("showTime");
                                        SharedPreferenceUtil.savePreference(mContext,
                                                "dialogphonebind", showNum + 1);
                                        PhoneBindingDialog phoneDialog = new PhoneBindingDialog(
                                                mContext, 1);
                                        phoneDialog.setParams(showTime);
                                        phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                                bulletin(username);
                                            }
                                        });
                                        phoneDialog.show();
                                    } else {
                                        bulletin(username);
                                    }
                                } else {
                                    bulletin(username);
                                }
                            } else {
                                bulletin(username);
                            }
                        } catch (Exception e) {
                            bulletin(username);
                        }
                    }


                    @Override
                    public void onCancel() {
                        bulletin(username);
                    }
                });
    }

    /**
     * Back tells the host the login failed before the default handling closes the dialog. Other
     * keys go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure();
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result path for when this dialog is used as a CSCallback. A non-null response shows the
     * float menu, and a null one is only logged.
     */
    @Override
    public void onSuccess(int status, LoginResponse data) {
        LogUtil.d("登录成功 显示浮标：" + data);
        if (data != null) {
            LogUtil.d("登录成功 显示浮标");
            FloatMenuManager.getInstance().showFloatMenu(mContext);
        }
    }

    /**
     * Failures given to this dialog as a callback are ignored; the host is told through
     * mLoginCallback instead.
     */
    @Override
    public void onFailure() {

    }

}
