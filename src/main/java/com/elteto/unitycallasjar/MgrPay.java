package com.elteto.unitycallasjar;

import android.util.Log;

/**
 * Pay manager of the shell: set up with the game activity in MainActivity.onCreate. Payment itself
 * goes through GameSDK (MasterSDKDoPayBySDK).
 */
public class MgrPay {
    public static MgrPay oMgrPay;

    private MainActivity mActivity;

    public static void Init(MainActivity mainActivity) {
        oMgrPay = new MgrPay();
        oMgrPay.mActivity = mainActivity;
        Log.d("kk_MgrPay", "Init: " + mainActivity);
    }
}
