/*
 * Confirmation shown after real-name verification succeeds; its confirm button closes it and may
 * lead into the phone-binding prompt.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content(value = "cs_dialog_rename_succ")
public class CertificationSuccDialog extends AbsDialog {
    private final Context mContext;
    private CSCallback<LoginResponse> mLoginCallback;
    @ViewField(value = "tv_title")
    TextView textView;
    @ViewField(value = "bt_determine")
    private Button mButton;

    public CertificationSuccDialog(Context context) {
        // Uses the same ratio and height proportion as the minor-block notice, so both appear at
        // the same size.
        super(context, 0.6697531F, 0.6027778F);
        this.mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("认证成功");
    }

    @Click(value = "bt_determine")
    private void determine(View view) {
        // The dialog is dismissed first, so any binding prompt opens once this one is gone.
        dismiss();
        // bindMobilePop and is_bind_mobile must be non-null.
        String bindMobilePop = PrivacyBean.getInstance().getData().getBindMobilePop();
        String is_bind_mobile = LoginResponse.getInstance().getData().getIs_bind_mobile();
        String date = (String) SharedPreferenceUtil.getPrivePreference(mContext, "show_bind_mobile", "");
        LoginResponse.getInstance().getData();
        // The binding prompt appears only when bindMobilePop is 1, is_bind_mobile is 0, and the
        // stored show_bind_mobile date differs from DateUtil.getDate(); a stored date equal to it
        // suppresses the prompt.
        if (bindMobilePop.equals("1") && is_bind_mobile.equals("0") && !date.equals(DateUtil.getDate())) {
            BindMobileDialog bindMobileDialog = new BindMobileDialog(getContext());
            bindMobileDialog.show();
        }


    }
}
