package com.cs.csgamesdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

/**
 * Pay page bridge, added as "CSImpl" by PaymentDialog. The page reports the result with
 * CSImpl.paySuccess(orderId), CSImpl.payFail(msg) or CSImpl.closeDialog(); each closes the pay
 * dialog. The result goes to the doPay callback through CSGameSDK.onPaySuccess / onPayFailure,
 * which report only the first result; closing without one counts as a failure (CSGameSDK's
 * dismiss listener).
 */
public class CSDialogJsImpl {

    private final Activity mActivity;
    private final Dialog mDialog;

    public CSDialogJsImpl(Activity activity, Dialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    /** 支付成功 */
    @JavascriptInterface
    public void paySuccess(String orderId) {
        // Reported before the dismiss, so it comes ahead of the dismiss listener's failure.
        CSGameSDK.onPaySuccess(orderId);
        close(null);
    }

    /** 支付失败，msg 为提示文字 */
    @JavascriptInterface
    public void payFail(String msg) {
        CSGameSDK.onPayFailure();
        close(msg);
    }

    /** 关闭支付页 */
    @JavascriptInterface
    public void closeDialog() {
        close(null);
    }

    // JS calls arrive on a WebView thread; the dialog is closed on the UI thread.
    private void close(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtil.showMessage(mActivity, msg);
                }
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
