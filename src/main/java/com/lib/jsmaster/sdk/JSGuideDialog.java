/*
 * Shows a consent dialog that can't be cancelled. It has the agreement text, two clickable blue
 * document titles and a fixed list of permissions. Tapping a title opens the Agreement activity
 * with a "type" extra. Deny asks for confirmation and then ends the process. Agree dismisses the
 * dialog and stores "has_agree_guide" as true.
 */
package com.lib.jsmaster.sdk;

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

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;

/**
 * 权限引导
 *
 */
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
        // With back press and outside taps disabled, the agree and deny buttons are the only ways
        // to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        showContent();
        String permission = "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；\n设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
        mTvPermission.setText(permission);
    }

    private void showContent() {
        String userProtocol = "《用户协议》";
        String privacyProtocol = "《隐私政策》";
        // The span ranges below find the two titles with indexOf on this text. Each title must
        // appear here exactly as written, and only its first occurrence becomes clickable.
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户" + userProtocol + "和" + privacyProtocol + "的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ClickableSpan userPro = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour but drops the underline that ClickableSpan draws by
                // default.
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                // "yhxy" is the type extra that the Agreement activity receives for the first
                // title.
                showWebActivity("yhxy");
            }

        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
            }

        };
        // Each range runs from the title's first index to that index plus its length, end
        // exclusive. For 《用户协议》 that is 6 characters, so the span covers the title including both
        // brackets.
        stringBuilder.setSpan(userPro, content.indexOf(userProtocol), getIndexInString(content, userProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacy, content.indexOf(privacyProtocol), getIndexInString(content, privacyProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // There are two colour span objects because a single span instance can only be attached
        // once to a Spannable. Calling setSpan again with the same object would move it.
        ForegroundColorSpan protocolSpan = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.BLUE);

        stringBuilder.setSpan(protocolSpan, content.indexOf(userProtocol), getIndexInString(content, userProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacySpan, content.indexOf(privacyProtocol), getIndexInString(content, privacyProtocol), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置事件监听
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉事件点击后默认出现的虚线框
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(stringBuilder);
    }

    /**
     * 显示用户协议和隐私政策
     *
     * @param type
     */
    private void showWebActivity(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    private int getIndexInString(String content, String data) {
        // Gives the exclusive end of the first occurrence of data. If data is absent, indexOf
        // returns -1, so the result is data.length() - 1.
        return content.indexOf(data) + data.length();
    }

    @Click("btn_guide_deny")
    private void deny(View v) {
        // The negative button has a null listener, so it only closes this alert and leaves the
        // guide dialog open.
        new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？")
                .setNegativeButton("我再看看", null)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The process ends without "has_agree_guide" being written, so no consent
                        // is recorded.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .show();
    }

    @Click("btn_guide_agree")
    private void agree(View v) {
        // This is the only place that writes "has_agree_guide" = true.
        dismiss();
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
    }
}
