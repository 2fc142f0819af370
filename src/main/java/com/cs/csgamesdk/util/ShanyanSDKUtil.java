/*
 * Drives the OneKeyLoginManager one-key login flow for the SDK. init sets the static OPEN flag and
 * starts the manager. getPhoneInfo does nothing unless OPEN is true; it pre-fetches the number and
 * records SIM availability. openLoginActivity shows a loading dialog, opens the authorization page
 * and routes each result code to the SDK's login, mobile-login or register dialog. Checkbox
 * changes on that page are written through SpConfig, into the same preference that ProtocolRequest
 * sets.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class ShanyanSDKUtil {
    /**
     * Set only by init and read only by getPhoneInfo; openLoginActivity does not check it.
     */
    public static boolean OPEN = false;
    /**
     * Held statically so the anonymous auth listener can dismiss the dialog created by the latest
     * openLoginActivity call; each call replaces it.
     */
    private static ProgressDialog progressDialog;

    public static void init(final Context mContext) {
        String appid = "YOUR_SHANYAN_APP_ID";
        // An empty app id leaves OPEN false and skips manager initialisation, so getPhoneInfo
        // becomes a no-op.
        if (TextUtils.isEmpty(appid)) {
            Log.e("stat", "Shanyan init  null");
            OPEN = false;
            return;
        } else {
            Log.e("stat", "Shanyan init not null");
            OPEN = true;
        }
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(mContext, appid, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                System.out.println("Shanyan init success");
            }
        });

    }

    public static void getPhoneInfo(final Context mContext) {
        if (OPEN) {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    // Stores true under cs_has_sim only for code 1022. Every other code stores
                    // false, replacing an earlier true.
                    SharedPreferenceUtil.savePreference(mContext, "cs_has_sim", 1022 == code);
                }
            });
        }
    }

    public static void openLoginActivity(final Context mContext, final CSCallback<LoginResponse> mCallback) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        progressDialog.setProgressDialogTitle("加载中...");
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(mContext.getApplicationContext(), mCallback), ConfigUtils.getLandscapeUi(mContext.getApplicationContext(), mCallback));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 1000 means the page opened. Any other code falls back to the SDK's own mobile
                // login dialog. The loading dialog is dismissed on both paths.
                if (1000 == code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                    if (null != ShanyanSDKUtil.progressDialog) {
                        ShanyanSDKUtil.progressDialog.dismiss();
                    }
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    if (null != ShanyanSDKUtil.progressDialog) {
                        ShanyanSDKUtil.progressDialog.dismiss();
                    }
                    MobileLoginDialog dialog = new MobileLoginDialog(CSGameSDK.mContext);
                    dialog.setLoginCallback(mCallback);
                    dialog.show();

                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {

                // 1011 is handled as the user leaving the page: the register dialog opens and no
                // login is attempted.
                if (1011 == code) {
                    RegisterDialog dialog = new RegisterDialog(CSGameSDK.mContext);
                    dialog.setLoginCallback(mCallback);
                    dialog.show();
                    Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    return;
                }
                if (1000 == code) {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    // If result is not JSON or has no token, token stays "" and the login below
                    // still runs with an empty token.
                    String token = "";
                    try {
                        JSONObject res = new JSONObject(result);
                        token = res.optString("token");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dialogs here are built on CSGameSDK.mContext rather than the mContext passed
                    // in, so they depend on that field being set.
                    LoginDialog dialog = new LoginDialog(CSGameSDK.mContext);
                    dialog.setmGameParams(CSGameSDK.mGameParams);
                    dialog.setCallback(mCallback);
                    dialog.setLoginCallback(mCallback);
                    dialog.setIsLocalMobileLogin(true); //默认走登录
                    dialog.login(CSGameSDK.mContext, "", token);
                } else {
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                }
            }
        });
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                // Only action type 2 is handled. Code 0 is stored as unchecked and any other code
                // as checked.
                if (type != 2) return;
                if (code == 0) {

                    SpConfig.storeProtocolState(mContext, false);
                } else {
                    SpConfig.storeProtocolState(mContext, true);
                }
            }
        });
    }


    /**
     * Returns null when sdk.properties cannot be opened or read, or when the named value is
     * missing or blank. Otherwise the trimmed value is passed through DecryptUtil.decrypt.
     */
    public static String getProperties(Context context, String name) {
        Properties prop = new Properties();
        InputStream is;
        try {
            is = context.getAssets().open("sdk.properties");
            prop.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        if (TextUtils.isEmpty(prop.getProperty(name, "").trim())) {
            return null;
        }
        return DecryptUtil.decrypt(prop.getProperty(name, "").trim());
    }
}
