/*
 * Non-cancellable prompt. setParams must be called before show, because processLogic reads
 * mShowTime during onCreate. A countdown keeps "跳过" disabled, and tapping either button cancels
 * it. "立即绑定" hides this dialog and dismisses it only when BindMobileDialog is dismissed, so this
 * dialog's own dismiss listeners fire only then.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.dialog.BindMobileDialog;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 绑定手机提醒（运营开关弹出）。“跳过”在 setParams 给出的秒数后才可点；“立即绑定”打开绑定手机，
 * and this dialog is dismissed (continuing the caller's chain) only when that one closes.
 */
public class PhoneBindingDialog extends BaseDialog {

    /**
     * Seconds; 0 unless setParams is called, which leaves the skip button enabled at once.
     */
    private int mShowTime;
    private Button mBtnSkip;
    private CountDownTimer mTimer;

    /**
     * The int argument is not used; the caller passes 1.
     */
    public PhoneBindingDialog(Context context, int type) {
        super(context, 0.9F);
        // Back key and outside taps cannot close it; only the two buttons can.
        setCancelable(false);
    }

    /** showTime：“跳过”按钮需等待的秒数 */
    public void setParams(int showTime) {
        mShowTime = showTime;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_phone_binding");
    }

    @Override
    protected void findViewById() {
        mBtnSkip = (Button) findViewById("btn_binding_skip");
    }

    @Override
    protected void processLogic() {
        // At zero or below no timer is created and mTimer stays null, which onClick checks.
        if (mShowTime <= 0) {
            return;
        }
        mBtnSkip.setEnabled(false);
        // e.g. showTime 5 runs 5000 ms; about 4998 ms left shows 跳过(5) and 998 ms shows 跳过(1),
        // since the +1 rounds up and the label never reads 0 before onFinish.
        mTimer = new CountDownTimer(mShowTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnSkip.setText("跳过(" + (millisUntilFinished / 1000 + 1) + ")");
            }

            @Override
            public void onFinish() {
                mBtnSkip.setEnabled(true);
                mBtnSkip.setText("跳过");
            }
        }.start();
    }

    @Override
    protected void setListener() {
        mBtnSkip.setOnClickListener(this);
        findViewById("btn_binding_now").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stops onFinish from re-enabling the button after the dialog has closed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_binding_now")) {
            BindMobileDialog dialog = new BindMobileDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dismiss();
                }
            });
            // hide rather than dismiss, so this dialog's dismiss fires only through the listener
            // above, once binding is finished or abandoned.
            hide();
            dialog.show();
        } else {
            dismiss();
        }
    }
}
