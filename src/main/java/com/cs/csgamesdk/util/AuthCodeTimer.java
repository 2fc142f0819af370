/*
 * Countdown that disables a button and shows the remaining seconds on each tick. When it finishes,
 * it restores the button's original text and enables the button again.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：倒计时期间按钮不可点，结束后恢复原文字
 */
public class AuthCodeTimer extends CountDownTimer {
    private Button mButton;
    private CharSequence mText;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
        this.mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Integer division truncates, so 59500 ms left shows 59.
        mButton.setText((millisUntilFinished / 1000) + "秒后重发");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
