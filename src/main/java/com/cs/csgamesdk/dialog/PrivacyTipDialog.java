/*
 * Shows a fixed notice that the agreements must be accepted before play. Unlike JurisdicDialog, it
 * passes two size factors to AbsDialog. Only the agree path stores anything.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 拒绝隐私协议后的提示：不同意则无法使用。“同意并继续”保存同意并关闭（调用方接着显示权限说明），
 * "退出游戏" ends the process without dismissing, so the chain does not go on.
 */
@Content("cs_dialog_privacy_tip")
public class PrivacyTipDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView mTvTitle;

    @ViewField("tv_content")
    TextView mTvContent;

    public PrivacyTipDialog(Activity activity) {
        super(activity, 0.6697531F, 0.6027778F);
    }

    @Override
    protected void initViews() {
        mTvTitle.setText("温馨提示");
        mTvContent.setText("您需要同意《用户协议》和《隐私条款》后才能使用本游戏的服务。\n\n如果您不同意，将无法进入游戏。");
    }

    @Click("bt_agree")
    private void agree(View view) {
        // The flag is written before dismiss, so anything run on dismissal already sees the
        // agreement saved.
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
        dismiss();
    }

    @Click("bt_leave")
    private void leave(View view) {
        // Kills the app's own process and then calls System.exit; the dialog is never dismissed on
        // this path.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
