/*
 * Shows the avatar, username and binding status, all taken from constructor arguments. The single
 * button either just closes, when the account is bound, or closes and opens the mobile-binding
 * dialog. The from value only chooses which prompt text appears in the unbound state.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.dialog.BindMobileDialog;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 绑定手机入口：已绑定时显示绑定的号码；未绑定时“立即绑定”打开绑定手机弹窗。
 * from "from_gift" (the gift menu) changes only the prompt text.
 */
public class BindPhoneDialog extends BaseDialog {

    /**
     * All fields are final and set in the constructor, before onCreate calls processLogic, which
     * reads them.
     */
    private final boolean mIsBound;
    private final String mAvatar;
    private final String mUserName;
    private final String mMobile;
    private final String mFrom;
    private ImageView mIvAvatar;
    private TextView mTvUserName;
    private TextView mTvTip;
    private Button mBtnBind;

    public BindPhoneDialog(Context context, boolean isBound, String avatar, String userName, String mobile, String from) {
        super(context, 0.9F);
        mIsBound = isBound;
        mAvatar = avatar;
        mUserName = userName;
        mMobile = mobile;
        mFrom = from;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bind_phone");
    }

    @Override
    protected void findViewById() {
        mIvAvatar = (ImageView) findViewById("iv_bind_avatar");
        mTvUserName = (TextView) findViewById("tv_bind_username");
        mTvTip = (TextView) findViewById("tv_bind_tip");
        mBtnBind = (Button) findViewById("btn_bind_phone");
    }

    @Override
    protected void processLogic() {
        // The avatar is loaded only when a URL is given; otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(mAvatar)) {
            Glide.with(getContext()).load(mAvatar).into(mIvAvatar);
        }
        mTvUserName.setText(mUserName == null ? "" : mUserName);
        // The caller sets the bound flag; AccountManagerDialog passes true only when the mobile is
        // non-empty, so this label then shows a real number.
        if (mIsBound) {
            mTvTip.setText("已绑定手机：" + mMobile);
            mBtnBind.setText("确定");
        } else {
            // Any from value other than "from_gift", including "", gets the security prompt.
            mTvTip.setText("from_gift".equals(mFrom) ? "绑定手机即可领取专属礼包" : "您还未绑定手机，绑定后账号更安全");
            mBtnBind.setText("立即绑定");
        }
    }

    @Override
    protected void setListener() {
        mBtnBind.setOnClickListener(this);
        findViewById("iv_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, the close icon included, dismisses first; the binding dialog opens only
        // from the button and only when unbound, so in the bound state "确定" just closes.
        dismiss();
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_bind_phone") && !mIsBound) {
            new BindMobileDialog(getContext()).show();
        }
    }
}
