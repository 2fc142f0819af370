/*
 * Runs a click-the-words captcha inside a dialog: load fetches a picture and its word list,
 * touches on the picture collect points in image pixels, and once there is one point per word,
 * check hands them to BlockPuzzleDialog.check. The touch listener and load's response share
 * mCaptcha, mPoints and mScale. mCaptcha stays null until a picture is shown, so taps made while a
 * picture loads are ignored. Any check outcome other than success loads a new picture.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cs.verificationcode.model.Point;
import com.cs.verificationcode.model.WordCaptchaGetIt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字点选验证码。captcha/get 取图片和要点的字，用户按顺序点击，点满后把点击坐标（图片像素的
 * 点列表）提交 captcha/check。通过后回调 "token---point_json"；不通过提示服务器消息并换一张。
 */
@Content("cs_dialog_word_captcha")
public class WordCaptchaDialog extends Dialog {

    /**
     * Sent as captcha_type by load, and passed to the check, so both requests name the same
     * captcha kind.
     */
    private static final String TYPE = "clickWord";

    @ViewField("iv_captcha_bg")
    ImageView mIvBg;
    @ViewField("tv_captcha_tip")
    TextView mTvTip;

    /**
     * Null while a picture is loading or after a failed load; the touch listener takes no taps
     * then.
     */
    private WordCaptchaGetIt mCaptcha;
    /**
     * Displayed pixels per image pixel; dividing a touch position by it gives the position in the
     * original picture.
     */
    private float mScale;
    /**
     * One point per tap, in tap order; it never grows past the word count.
     */
    private final List<Point> mPoints = new ArrayList<Point>();
    private OnResultsListener mListener;

    public interface OnResultsListener {
        void onResultsClick(String result);
    }

    public WordCaptchaDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public void setOnResultsListener(OnResultsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asked before super.onCreate and the injection, because a window feature can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DialogKnife.inject(this);
        mIvBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting counts, so each tap adds one point; with 3 words, taps
                // after the third are ignored until load clears the list.
                if (event.getAction() == MotionEvent.ACTION_UP && mCaptcha != null
                        && mPoints.size() < mCaptcha.getWord_list().size()) {
                    // For example, with mScale 0.5 a tap at (140, 60) on screen is stored as (280,
                    // 120) in the picture.
                    mPoints.add(new Point((int) (event.getX() / mScale), (int) (event.getY() / mScale)));
                    showTip();
                    if (mPoints.size() == mCaptcha.getWord_list().size()) {
                        check(JSON.toJSONString(mPoints));
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the view receiving the
                // ACTION_UP of the same gesture.
                return true;
            }
        });
        load();
    }

    @Click("tv_captcha_refresh")
    private void refresh(View view) {
        load();
    }

    private void showTip() {
        mTvTip.setText("请依次点击：" + TextUtils.join(" ", mCaptcha.getWord_list())
                + "（" + mPoints.size() + "/" + mCaptcha.getWord_list().size() + "）");
    }

    private void load() {
        // Cleared before the request, so taps on the old picture are dropped and the count
        // restarts from 0.
        mCaptcha = null;
        mPoints.clear();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("captcha_type", TYPE);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), BlockPuzzleDialog.URL_GET, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // Only code "1" is success; otherwise the server message is shown and mCaptcha
                // stays null until a refresh.
                if (!"1".equals(json.getString("code"))) {
                    CommonUtil.showMessage(getContext(), json.getString("msg"));
                    return;
                }
                WordCaptchaGetIt captcha = json.getObject("data", WordCaptchaGetIt.class);
                Bitmap bg = BlockPuzzleDialog.decode(captcha.getOriginal_image());
                int width = CommonUtil.dip2px(getContext(), 280);
                // For example, 280 dp at density 3 is 840 px; a 310 px wide picture gives mScale
                // of about 2.71.
                mScale = width / (float) bg.getWidth();
                // The height uses the same factor to keep the aspect ratio; Math.max keeps it at
                // least 1, which createScaledBitmap needs.
                mIvBg.setImageBitmap(Bitmap.createScaledBitmap(bg, width, Math.max(1, (int) (bg.getHeight() * mScale)), true));
                // Set only after the picture is on screen, so taps can't count against a picture
                // not yet shown.
                mCaptcha = captcha;
                showTip();
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "网络出错请稍后重试");
            }
        });
    }

    private void check(final String pointJson) {
        // Read now because a reload replaces mCaptcha; the result must carry the token of the
        // captcha that was checked.
        final String token = mCaptcha.getToken();
        Runnable reload = new Runnable() {
            @Override
            public void run() {
                load();
            }
        };
        // The same reload runnable fills both remaining callbacks, so every outcome but success
        // brings a fresh picture and clears the points.
        BlockPuzzleDialog.check(this, TYPE, token, pointJson, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResultsClick(token + "---" + pointJson);
                }
            }
        }, reload, reload);
    }
}
