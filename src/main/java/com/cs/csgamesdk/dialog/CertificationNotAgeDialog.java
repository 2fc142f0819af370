/*
 * Blocking notice shown to a verified player under 18 when the server flag demands it. It shows a
 * title and a message, a leave button that ends the app's process, and a customer-service button
 * that opens the service screen. It reuses the base sizing with a fixed ratio and height
 * proportion.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content(value = "cs_dialog_rename_not_age")
public class CertificationNotAgeDialog extends AbsDialog {
    private final Context mContext;
    private CSCallback<LoginResponse> mLoginCallback;
    @ViewField(value = "tv_title")
    TextView textView;
    @ViewField(value = "bt_determine")
    private Button mButton;
    @ViewField(value = "tv_content")
    TextView tv_content;

    public CertificationNotAgeDialog(Context context) {
        // A height-to-width ratio of 0.6697531, and a landscape height of 0.6027778 of the bucket
        // dimension.
        super(context, 0.6697531F, 0.6027778F);
        this.mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("未成年提示");
        SpannableString spannableString = new SpannableString("根据实名认证信息，您尚未成年，禁用进入游戏。\n如有疑问请联系客服！");
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_red")));
                ds.setUnderlineText(false);
            }
        }, 23, 32, 1);
        tv_content.setText(spannableString);
    }

    @Click(value = "bt_leave")
    private void leave(View view) {
        // Kills this app's own process, so the game closes from this notice.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);   //返回值为0代表正常退出
    }

    @Click(value = "bt_kefu")
    private void kefu(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }
}
