/*
 * Shows a sign-up dialog that fills in a random numeric username and a six-digit password, lets
 * the player regenerate them, and offers switches to one-key, mobile or existing-account login.
 * Registering first needs the agreement checkbox to be ticked. An asynchronous emulator check then
 * either blocks the attempt, submits it directly, or opens one of three captcha dialogs whose
 * result is stored in captcha_data before submitting. On a successful response the account is
 * saved, the dialog is captured as a screenshot, and a LoginDialog logs in with the new
 * credentials; on failure, fresh random credentials replace the fields. mLoginCallback is handed
 * to every follow-up dialog and receives onFailure when the back key is pressed.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.BaiduDataUtils;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.RegisterRequest;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.security.SecureRandom;

@Content("cs_dialog_register")
public class RegisterDialog extends AbsDialog {

    // Source of randomness for generated passwords
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

    @ViewField("ll_register_oneKey")
    private LinearLayout ll_register_oneKey;
    @ViewField("ll_register_mobile")
    private LinearLayout ll_register_mobile;

    @ViewField("et_register_username")
    private EditText mEtUsername;

    @ViewField("et_register_pwd")
    private EditText mEtPassword;

    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;

    private final Context mContext;
    private CSCallback<LoginResponse> mLoginCallback;

    private String mAutoUser = "";

    private WordCaptchaDialog wordCaptchaDialog;
    private BlockPuzzleDialog blockPuzzleDialog;
    private MathDialog mathDialog;

    /**
     * Result string from whichever captcha dialog last reported one; it stays null when the
     * detector asks for no captcha, and is sent with the register request.
     */
    private String captcha_data = null;

    public RegisterDialog(Context context) {
        super(context, 0.8240741f);
        this.mContext = context;
    }

    public void setLoginCallback(CSCallback<LoginResponse> onLoginCallback) {
        this.mLoginCallback = onLoginCallback;
    }

    @Override
    protected void initViews() {
        // Prefills both fields so the dialog never opens empty; this also sets mAutoUser.
        generateRandomInfo();
        // Restores the checkbox from the stored state, which protocolChecked keeps in sync on
        // every toggle.
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        // The one-key row is hidden unless the one-key flag is on and the stored "cs_has_sim"
        // preference is true (false when absent); the mobile row is then laid out as wrap_content
        // and centred vertically.
        if (!ShanyanSDKUtil.OPEN || !(Boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false)){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            ll_register_oneKey.setVisibility(View.GONE);
            ll_register_mobile.setLayoutParams(lp);
        }
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    @Click("tv_register_oneKey")
    private void oneKeyLogin(View view) {
        // Each switch dismisses this dialog first, so only the new screen stays shown, and passes
        // mLoginCallback on so the game still receives the login result.
        dismiss();
        AppUtil.appBehavior("2","点一键登录","");
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    @Click("tv_register_mobile")
    private void mobileLogin(View view){
        dismiss();
        AppUtil.appBehavior("2","点手机登录","");
        MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(getContext());
        mobileLoginDialog.setLoginCallback(mLoginCallback);
        mobileLoginDialog.show();
    }

    @Click("tv_account_login")
    private void userLogin(View view) {
        dismiss();
        AppUtil.appBehavior("6","点已有账号","");
        LoginDialog dialog = new LoginDialog(mContext);
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("img_register_refresh_account")
    private void refreshUsername(View view) {
        // Math.random() in [0,1) times 1e9 gives 0..999999999, which fits in an int; the name is
        // not zero-padded, so 0.000123 becomes "123000". Updating mAutoUser keeps the
        // auto-registration flag true for this name.
        int numAccount = (int) (Math.random() * 1000000000);
        mAutoUser = String.valueOf(numAccount);
        mEtUsername.setText(mAutoUser);
    }

    @Click("img_register_refresh_pwd")
    private void refreshPwd(View view) {
        // nextDouble() in [0,1) is scaled to [1,10) and then multiplied by 100000, giving
        // 100000..999999, always six digits; for example 0.5 becomes 5.5 and then 550000.
        int numPass = (int) ((PASSWORD_RANDOM.nextDouble() * 9 + 1) * 100000);
        mEtPassword.setText(String.valueOf(numPass));
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        // Both protocol links share this handler; a link whose text contains the privacy word
        // opens "ysxy", and any other opens "yhxy".
        String type = "yhxy";
        if (((TextView) view).getText().toString().contains("隐私")) {
            type = "ysxy";
        }
        showNoticeDialog(type);
    }

    @Click("btn_register")
    private void register(View view) {
        // Nothing runs, including the emulator check, until the agreement box is ticked.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }

        // The detection result arrives in a callback; limited devices only see a toast and no
        // request is sent.
        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean isLimited) {
                if (isLimited) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                } else {
                    // Type 0 submits directly; types 1, 2 and 3 open the block-puzzle, word and
                    // math captcha, each of which stores its result and then submits; any other
                    // value does nothing.
                    int captcha_type_num = EmulatorDetector.getCaptcha_type();
                    Log.e("TAG", "captcha_type:" + captcha_type_num);
                    if (captcha_type_num == 0) {
                        register();
                    } else if (captcha_type_num == 1) {
                        blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String selecteData) {
                                captcha_data = selecteData;
                                register();
                            }
                        });
                        blockPuzzleDialog.show();
                    } else if (captcha_type_num == 2) {
                        wordCaptchaDialog = new WordCaptchaDialog(mContext);
                        wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String selecteData) {
                                captcha_data = selecteData;
                                register();
                            }
                        });
                        wordCaptchaDialog.show();
                    } else if (captcha_type_num == 3) {
                        mathDialog = new MathDialog(mContext);
                        mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String selecteData) {
                                captcha_data = selecteData;
                                register();
                            }
                        });
                        mathDialog.show();
                    }
                }
            }
        });
    }

    private void register() {
        final String username = mEtUsername.getText().toString().trim();
        // The name is accepted only if checkUserName returns it unchanged; any difference stops
        // here, before the behavior event is logged or a request is sent.
        if(!username.equals(RegisterRequest.checkUserName(username))){
            CommonUtil.showMessage(mContext,"用户名包含屏蔽字符，请重新输入");
            return;
        }
        AppUtil.appBehavior("5","点确认注册","");
        final String password = mEtPassword.getText().toString().trim();
        // True only when the field still holds the last generated name, even if the password was
        // edited.
        boolean isAutoReg = username.equals(mAutoUser);
        RegisterRequest.register(mContext, username, password, isAutoReg,captcha_data, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                // Code "1" means success: the analytics utilities are notified, the account is
                // saved under "csregister", and the dialog is captured while it is still showing,
                // before dismiss.
                if (res.getCode().equals("1")) {
                    ToutiaoSDKUtil.collectToutiaoRegister(username);
                    GDTSDKUtil.logRegister(getContext());
                    BaiduDataUtils.onBaiduSdkRegister();
                    KuaishouSDKUtil.logRegister();
                    GismSDKUtil.logRegister("mobile");
                    CommonUtil.saveAccount(new Account(username,password),"csregister");
                    ScreenUtils.screenShot(mContext,RegisterDialog.this);
                    CommonUtil.showMessage(mContext, "账号密码已保存至个人相册，请妥善保管");
                    dismiss();
                    // Logs in right away with the credentials that were just registered.
                    toLogin(username, password);
                } else {
                    if(!TextUtils.isEmpty(res.getMsg())){
                        CommonUtil.showMessage(mContext, res.getMsg());
                    }
                    // On failure, both fields are replaced with new random values, discarding
                    // whatever the player typed.
                    generateRandomInfo();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shared by initViews and failed registrations; it uses the same generators and ranges as the
     * two refresh buttons.
     */
    private void generateRandomInfo() {
        int numAccount = (int) (Math.random() * 1000000000);
        int numPass = (int) ((PASSWORD_RANDOM.nextDouble() * 9 + 1) * 100000);
        mAutoUser = String.valueOf(numAccount);
        mEtUsername.setText(mAutoUser);
        mEtPassword.setText(String.valueOf(numPass));
    }

    private void showNoticeDialog(String type) {
        // Opens the Agreement activity with the chosen document type as the "type" extra.
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    private void toLogin(String username, String password) {
        // Uses the SDK-wide context and game params instead of this dialog's context. The same
        // callback is set through both setters, and login is invoked directly without showing the
        // dialog.
        LoginDialog dialog = new LoginDialog(CSGameSDK.mContext);
        dialog.setmGameParams(CSGameSDK.mGameParams);
        dialog.setCallback(mLoginCallback);
        dialog.setLoginCallback(mLoginCallback);
        dialog.login(CSGameSDK.mContext, username, password);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as abandoning login: the callback gets onFailure, and then the default key
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoginCallback != null) {
            mLoginCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }

}
