/*
 * Follows the same flow as the block puzzle but with a typed answer: load fetches an expression
 * image, submit validates the input, and check posts it through BlockPuzzleDialog's static check.
 * mCaptcha being null means no question is loaded, and submit tests for that. A wrong answer loads
 * a new question; a network failure keeps the current one.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.DialogKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.verificationcode.model.MathCaptchaGetIt;

import java.util.HashMap;
import java.util.Map;

/**
 * 算术验证码。captcha/get 取算式图片，用户输入结果提交 captcha/check。通过后回调
 * "token---答案"；不通过提示服务器消息并换一题。
 */
@Content("cs_dialog_math_captcha")
public class MathDialog extends Dialog {

    private static final String TYPE = "math";

    @ViewField("iv_captcha_bg")
    ImageView mIvBg;
    @ViewField("et_captcha_answer")
    EditText mEtAnswer;

    private MathCaptchaGetIt mCaptcha;
    private OnResultsListener mListener;

    public interface OnResultsListener {
        void onResultsClick(String result);
    }

    public MathDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public void setOnResultsListener(OnResultsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The annotated fields are not assigned anywhere else in this class, so this must run
        // before load touches mEtAnswer.
        DialogKnife.inject(this);
        load();
    }

    @Click("tv_captcha_refresh")
    private void refresh(View view) {
        load();
    }

    @Click("btn_captcha_submit")
    private void submit(View view) {
        // Trimmed so stray spaces are ignored; the text is sent as typed and not parsed as a
        // number.
        String answer = mEtAnswer.getText().toString().trim();
        // Null while a load is in flight or after a failed load, so taps then do nothing.
        if (mCaptcha == null) {
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            CommonUtil.showMessage(getContext(), "请输入计算结果");
            return;
        }
        check(answer);
    }

    private void load() {
        // Cleared first so a submit during the reload cannot send the previous token.
        mCaptcha = null;
        // Clears the old answer so it is not sent against the new question.
        mEtAnswer.setText("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("captcha_type", TYPE);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), BlockPuzzleDialog.URL_GET, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                if (!"1".equals(json.getString("code"))) {
                    CommonUtil.showMessage(getContext(), json.getString("msg"));
                    return;
                }
                mCaptcha = json.getObject("data", MathCaptchaGetIt.class);
                // Shown at decoded size; unlike the block puzzle, no scaling is applied.
                mIvBg.setImageBitmap(BlockPuzzleDialog.decode(mCaptcha.getOriginal_image()));
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "网络出错请稍后重试");
            }
        });
    }

    private void check(final String answer) {
        // Captured now because a failed check calls load, which sets mCaptcha to null.
        final String token = mCaptcha.getToken();
        BlockPuzzleDialog.check(this, TYPE, token, answer, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // e.g. "abc---7": the token, the separator and the trimmed answer.
                    mListener.onResultsClick(token + "---" + answer);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A wrong answer brings a new question and an empty input.
                load();
            }
        }, null);
    }
}
