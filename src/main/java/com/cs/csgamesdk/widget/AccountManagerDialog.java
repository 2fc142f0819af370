/*
 * Shows the logged-in account name and its bound mobile, and leads on to password change or phone
 * binding. processLogic reads the login singleton once and caches avatar, username and mobile in
 * fields, and onClick later passes those cached values to the follow-up dialogs. Nothing is
 * re-read while the dialog stays open.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 账号管理：显示当前账号和绑定的手机，可修改密码、绑定手机。数据取自登录返回（LoginResponse）。
 */
public class AccountManagerDialog extends BaseDialog {

    private TextView mTvName;
    private TextView mTvMobile;
    /**
     * Set only in processLogic; stays null when the login singleton has no data.
     */
    private String mAvatar;
    private String mUserName;
    private String mMobile;

    public AccountManagerDialog(Context context) {
        super(context, 0.9F);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_account_manager");
    }

    @Override
    protected void findViewById() {
        mTvName = (TextView) findViewById("tv_account_name");
        mTvMobile = (TextView) findViewById("tv_account_mobile");
    }

    @Override
    protected void processLogic() {
        // data is null when no login response is stored; the three fields then stay null and the
        // labels show an empty name and the unbound text.
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        if (data != null) {
            mAvatar = data.getAvatar();
            mUserName = data.getUsername();
            mMobile = data.getMobile();
        }
        mTvName.setText("当前账号：" + (mUserName == null ? "" : mUserName));
        // TextUtils.isEmpty treats null and "" alike, so both show as unbound.
        mTvMobile.setText(TextUtils.isEmpty(mMobile) ? "未绑定手机" : "已绑定手机：" + mMobile);
    }

    @Override
    protected void setListener() {
        findViewById("iv_close").setOnClickListener(this);
        findViewById("tv_account_modify_pwd").setOnClickListener(this);
        findViewById("tv_account_bind_phone").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceUtil on every click, matching the string ids
        // used in setListener.
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "tv_account_modify_pwd")) {
            // This dialog stays open beneath the password dialog; only the bind branch dismisses
            // it first.
            new ModifyPasswordDialog(getContext(), mAvatar, mUserName, mMobile).show();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "tv_account_bind_phone")) {
            dismiss();
            // The bound flag is derived from the same non-empty test used for the label; from is
            // "" so the generic tip shows, not the gift prompt.
            new BindPhoneDialog(getContext(), !TextUtils.isEmpty(mMobile), mAvatar, mUserName, mMobile, "").show();
        }
    }
}
