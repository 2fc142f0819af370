/*
 * onCreate injects the annotated views, wires the seek bar and calls load. load fetches the
 * captcha, decodes both base64 images, works out mScale and sets the seek range. Seek progress is
 * kept in image pixels and only the piece's on-screen offset is scaled; releasing the bar posts
 * the point through check. mCaptcha is shared between load and check. The static check, decode and
 * URL_GET are also used by MathDialog.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import com.cs.verificationcode.model.CaptchaCheckIt;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.model.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * 滑块拼图验证码。captcha/get 取背景图和拼图块，用户拖动滑块把拼图块移到缺口，松手后把 x 偏移
 * （图片像素）提交 captcha/check。通过后回调 "token---point_json"；不通过提示服务器消息并换一张。
 */
@Content("cs_dialog_block_puzzle")
public class BlockPuzzleDialog extends Dialog {

    /**
     * Shared with MathDialog, which fetches its captcha from the same path with a different type.
     */
    static final String URL_GET = "https://api.playhub.example/captcha/get";
    static final String URL_CHECK = "https://api.playhub.example/captcha/check";
    private static final String TYPE = "blockPuzzle";

    @ViewField("iv_captcha_bg")
    ImageView mIvBg;
    @ViewField("iv_captcha_piece")
    ImageView mIvPiece;
    @ViewField("sb_captcha")
    SeekBar mSeekBar;

    /**
     * Null until the first successful load; the seek bar stays disabled until then.
     */
    private CaptchaGetIt mCaptcha;
    /**
     * Screen pixels per image pixel; 0 before the first load.
     */
    private float mScale;
    private OnResultsListener mListener;

    public interface OnResultsListener {
        void onResultsClick(String result);
    }

    public BlockPuzzleDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public void setOnResultsListener(OnResultsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The @ViewField fields are not assigned anywhere else in this class, so this must run
        // before mSeekBar is used below.
        DialogKnife.inject(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // e.g. with mScale 1.5, progress 40 moves the piece 60 screen px.
                mIvPiece.setTranslationX(progress * mScale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // y is taken from the server's point, or 0 when none is given; only x comes from
                // the user.
                int y = mCaptcha.getPoint() == null ? 0 : mCaptcha.getPoint().getY();
                // Sent when the finger lifts, with x equal to the progress in image pixels.
                check(JSON.toJSONString(new Point(seekBar.getProgress(), y)));
            }
        });
        load();
    }

    @Click("tv_captcha_refresh")
    private void refresh(View view) {
        load();
    }

    private void load() {
        // Disabled until new images arrive; if the fetch fails, through a bad code or onCancel, it
        // stays disabled until the user taps refresh.
        mSeekBar.setEnabled(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("captcha_type", TYPE);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), URL_GET, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // The code is compared as the string "1", so a numeric 1 from fastjson's getString
                // also matches.
                if (!"1".equals(json.getString("code"))) {
                    CommonUtil.showMessage(getContext(), json.getString("msg"));
                    return;
                }
                mCaptcha = json.getObject("data", CaptchaGetIt.class);
                Bitmap bg = decode(mCaptcha.getOriginal_image());
                Bitmap piece = decode(mCaptcha.getJigsaw_image());
                // Both images are shown at the same scale; the answer stays in image pixels.
                mScale = CommonUtil.dip2px(getContext(), 280) / (float) bg.getWidth();
                mIvBg.setImageBitmap(scale(bg));
                mIvPiece.setImageBitmap(scale(piece));
                // The vertical offset is scaled the same way as the images so the piece lines up
                // with the gap.
                mIvPiece.setTranslationY(mCaptcha.getPoint() == null ? 0 : mCaptcha.getPoint().getY() * mScale);
                // e.g. a 310 px background and a 50 px piece give max 260, so the piece cannot
                // slide past the right edge.
                mSeekBar.setMax(bg.getWidth() - piece.getWidth());
                // Reset on every load so a refreshed puzzle starts with the piece at the left.
                mSeekBar.setProgress(0);
                mIvPiece.setTranslationX(0);
                mSeekBar.setEnabled(true);
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "网络出错请稍后重试");
            }
        });
    }

    /**
     * The bar stays disabled during the request; on a network failure the third runnable
     * re-enables it, and on a wrong answer load re-enables it once new images arrive.
     */
    private void check(final String pointJson) {
        mSeekBar.setEnabled(false);
        // The token is captured now because a failed check calls load, which replaces mCaptcha.
        final String token = mCaptcha.getToken();
        check(this, TYPE, token, pointJson, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // e.g. "abc---{"x":120,"y":35}", with the token, the separator and the same
                    // JSON that was sent.
                    mListener.onResultsClick(token + "---" + pointJson);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mSeekBar.setEnabled(true);
            }
        });
    }

    /**
     * Posts a captcha answer to the check path: a pass closes the dialog and runs onPass; a fail
     * shows the server's message and runs reload; a network failure shows a message and runs
     * onCancel, if any.
     */
    static void check(final Dialog dialog, String type, String token, String answer,
                      final Runnable onPass, final Runnable reload, final Runnable onCancel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("captcha_type", type);
        params.put("token", token);
        params.put("point_json", answer);
        // Unlike the get requests, which pass null, this passes a waiting message.
        CS93GameSDKMasterAsyTask.newInstance().doPost(dialog.getContext(), URL_CHECK, params, "正在验证...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // A missing data object gives null, which counts as a failure even if the code is
                // "1".
                CaptchaCheckIt result = json.getObject("data", CaptchaCheckIt.class);
                if ("1".equals(json.getString("code")) && result != null && result.isResult()) {
                    // Dismissed before onPass runs, so the result listener sees the dialog already
                    // closed.
                    dialog.dismiss();
                    onPass.run();
                } else {
                    CommonUtil.showMessage(dialog.getContext(), json.getString("msg"));
                    reload.run();
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(dialog.getContext(), "网络出错请稍后重试");
                // onCancel may be null; MathDialog passes null and keeps its question.
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
    }

    private Bitmap scale(Bitmap bitmap) {
        // Clamped to at least 1 px because Bitmap.createScaledBitmap rejects zero width or height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * mScale)),
                Math.max(1, (int) (bitmap.getHeight() * mScale)), true);
    }

    /**
     * Shared with MathDialog; the string is decoded with Base64.DEFAULT before the image bytes are
     * read.
     */
    static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
