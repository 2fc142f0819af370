/*
 * Shows a consent text in which the two bracketed agreement titles are clickable links that open
 * the Agreement activity with type yhxy or ysxy. The agree button saves has_agree_guide as true,
 * and the disagree button saves nothing. Both buttons report the choice through the listener set
 * by setDismissListener, which must be set before either button is pressed.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;

@Content("cs_dialog_privacy")
public class PrivacyDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView textView;

    @ViewField("tv_content")
    TextView tvContent;

    @ViewField("bt_determine")
    private Button mButton;

    private boolean isAgree = false;

    private CSCallback<LoginResponse> mLoginCallback;

    private PrivacyTipDialog dialog = null;

    private final Context mContext;

    public PrivacyDialog(Context context) {
        super(context,0.8240741f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("隐私保护协议");
        // The two bracketed titles must stay in this text exactly as spelled below, since the span
        // ranges are found by searching for them.
        String string = "      我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的"+"《用户协议》"+"和"+ "《隐私条款》" +"。 \n  \n      如果您同意此协议，请点击“同意并继续”，开始游戏。";
        SpannableString stringBuilder = new SpannableString(string);
        ClickableSpan userProtocolSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                showWebActivity("yhxy");
            }

            // Colours the link with the cs_text_red resource; of the two underline calls the later
            // one wins, so the link is underlined.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(getContext(),"cs_text_red")));
                ds.setUnderlineText(true);//设置一段文字下划线
            }
        };
        ClickableSpan privacyProtocolSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(getContext(),"cs_text_red")));
                ds.setUnderlineText(true);//设置一段文字下划线
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
            }

        };
        String userProtocol = "《用户协议》";
        String privacyProtocol = "《隐私条款》";
        // The range runs from the title's first index to getIndexInString, its end; a
        // six-character title found at index 50 covers 50 up to 56. If a title were missing, the
        // start would be -1 and setSpan would throw.
        stringBuilder.setSpan(userProtocolSpan, string.indexOf(userProtocol), getIndexInString(string, userProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyProtocolSpan, string.indexOf(privacyProtocol), getIndexInString(string, privacyProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
        // objects.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from flashing a background colour.
        tvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvContent.setText(stringBuilder);

    }

    @Click("bt_disagree")
    private void disagree(View view){
        // setDismissListener must have been called, since the listener is used here without a null
        // check.
        mDismissListener.onDismiss(false);
    }

    @Click("bt_agree")
    private void agree(View view){
        isAgree = true;
        SharedPreferenceUtil.savePreference(getContext(),"has_agree_guide",true);
        mDismissListener.onDismiss(true);
    }

    private void showWebActivity(String type) {

    Intent intent = new Intent();

        intent.setClass(getContext(), Agreement.class);

        intent.putExtra("type", type);

        getContext().startActivity(intent);
    }

    public static interface  OnDismissListener{
        public void  onDismiss(boolean agree);
    }

    OnDismissListener mDismissListener = null;

    public void setDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Returns the exclusive end index of the first occurrence of data; when data is absent it
     * gives data.length() - 1.
     */
    private int getIndexInString(String content ,String data){
        return content.indexOf(data) + data.length();
    }

}
