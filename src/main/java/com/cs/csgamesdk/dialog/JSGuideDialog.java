/*
 * Shows a consent dialog for the user agreement and privacy policy that can be closed only with
 * its two buttons. The body text carries two blue, non-underlined clickable ranges that open
 * Agreement with type yhxy or ysxy. Agreeing dismisses the dialog and saves has_agree_guide as
 * true. Denying asks for confirmation and then ends the app's process.
 */
package com.cs.csgamesdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;

@Content("cs_guide")
public class JSGuideDialog extends AbsDialog {

    @ViewField("tv_guide_content")
    private TextView mTvContent;
    @ViewField("tv_guide_permission")
    private TextView mTvPermission;

    public JSGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Back-press and outside-touch cancellation are both turned off, so the dialog can be left
        // only through the agree or deny buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        showContent();

        String permission = "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；\n" +
                "设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
        mTvPermission.setText(permission);
    }


    private void showContent() {
        String userProtocol = "《用户协议》";
        String privacyProtocol = "《隐私政策》";
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户" + userProtocol + "和" + privacyProtocol +
                "的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。" +
                "为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。" +
                "如您拒绝，将无法进入游戏。权限和信息包括：";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing except for the underline, which is switched off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("yhxy");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
            }
        };
        // Each span starts at the first occurrence of the bracketed title and ends just past it.
        // For 《用户协议》 found at index i, the span covers i to i + 6. The later unbracketed mention
        // of the agreement does not match.
        builder.setSpan(clickableSpan1, content.indexOf(userProtocol), getIndexInString(content, userProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, content.indexOf(privacyProtocol), getIndexInString(content, privacyProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Separate span objects are used for each range, because calling setSpan again with the
        // same object moves that span instead of adding a second one.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(colorSpan1, content.indexOf(userProtocol), getIndexInString(content, userProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan2, content.indexOf(privacyProtocol), getIndexInString(content, privacyProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what makes the ClickableSpans react to taps. The transparent
        // highlight color stops the tapped link from being tinted.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(builder);
    }

    @Click("btn_guide_deny")
    private void deny(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("温馨提示")
                .setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？")
                .setNegativeButton("我再看看", null)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole app, not only this dialog, because play cannot continue
                        // without consent.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).show();
    }

    @Click("btn_guide_agree")
    private void agree(View v) {
        dismiss();
        // In this code the flag is written only here, after dismiss; denying never writes it.
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
    }

    private void showWebActivity(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    /**
     * Gives the exclusive end index of the first match of small. If small is absent, indexOf
     * returns -1 and the result becomes small.length() - 1.
     */
    private int getIndexInString(String big, String small) {
        return big.indexOf(small) + small.length();
    }
}
