package com.elteto.unitycallasjar;

import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Quick phone verification for the game through the one-key login SDK. Results go to
 * AndroidSDKListener: OnQuickVerifyInit ("1" ready / "0" not), OnQuickLoginTokenSuccess /
 * OnQuickLoginTokenFail, OnQuickVerifyTokenSuccess / OnQuickVerifyTokenFail (token, or the SDK's code).
 */
public class PhoneLogin {
    public static PhoneLogin oPhoneLogin = new PhoneLogin();
    private static String TAG = "kk_PhoneLogin";

    /** Starts the one-key login SDK the way the account SDK does (its app id). */
    public void InitBstQuickVerifyApiSDK() {
        ShanyanSDKUtil.init(Tools.GetActivity());
        send("OnQuickVerifyInit", ShanyanSDKUtil.OPEN ? "1" : "0");
    }

    /** 一键登录：opens the SDK's auth page; the token the user's tap yields goes to the game. */
    public void GetQuickLoginToken() {
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.d(TAG, "openLoginAuth: " + code + " " + result);
                if (code != 1000) {
                    send("OnQuickLoginTokenFail", "" + code);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.d(TAG, "oneKeyLogin: " + code + " " + result);
                // 1011: the user went back from the auth page
                if (code == 1000) {
                    send("OnQuickLoginTokenSuccess", token(result));
                } else {
                    send("OnQuickLoginTokenFail", "" + code);
                }
            }
        });
    }

    /** 本机号码校验：the SDK's check of the SIM's own number gives the token the game verifies with. */
    public void GetQuickVerifyToken() {
        OneKeyLoginManager.getInstance().startAuthentication(new AuthenticationExecuteListener() {
            @Override
            public void authenticationRespond(int code, String result) {
                Log.d(TAG, "startAuthentication: " + code + " " + result);
                if (code == 2000) {
                    send("OnQuickVerifyTokenSuccess", token(result));
                } else {
                    send("OnQuickVerifyTokenFail", "" + code);
                }
            }
        });
    }

    /** The "token" of the SDK's JSON result, or the result itself when it has none. */
    private static String token(String result) {
        try {
            String token = new JSONObject(result).optString("token");
            if (token.length() > 0) {
                return token;
            }
        } catch (Exception e) {
            Log.d(TAG, "token: " + e);
        }
        return result;
    }

    private static void send(String method, String msg) {
        UnityPlayer.UnitySendMessage("AndroidSDKListener", method, msg);
    }
}
