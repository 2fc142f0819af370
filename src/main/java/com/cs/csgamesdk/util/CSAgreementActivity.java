/*
 * Shows the user agreement or the privacy policy in the inherited web page, with two tab views to
 * switch between them. The url pair comes from ProtocolRequest.getPrivacy. Once it arrives the
 * user tab is shown, and each tab does nothing until its url is set.
 */
package com.cs.csgamesdk.util;

import android.view.View;
import android.widget.TextView;

/**
 * 用户协议 / 隐私政策页面，地址来自隐私配置（ProtocolRequest，取不到时为默认地址）。
 */
public class CSAgreementActivity extends CSWebViewActivity {

    private TextView mTvUser;
    private TextView mTvPrivacy;
    private String mUserUrl;
    private String mPrivacyUrl;

    @Override
    protected void loadContent() {
        findViewById(ResourceUtil.getId(this, "cs_ll_web_tabs")).setVisibility(View.VISIBLE);
        mTvUser = (TextView) findViewById(ResourceUtil.getId(this, "cs_tv_user_protocol"));
        mTvPrivacy = (TextView) findViewById(ResourceUtil.getId(this, "cs_tv_private_protocol"));
        mTvUser.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        ProtocolRequest.getPrivacy(this, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String user, String privacy) {
                // The callback can arrive after the activity has started closing; in that case
                // views are not touched and nothing is loaded.
                if (isFinishing()) {
                    return;
                }
                mUserUrl = user;
                mPrivacyUrl = privacy;
                showTab(true);
            }
        });
    }

    private void showTab(boolean user) {
        mTvTitle.setText(user ? "用户协议" : "隐私政策");
        // The selected tab is tinted cs_text_red and the other cs_text_black.
        mTvUser.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, user ? "cs_text_red" : "cs_text_black")));
        mTvPrivacy.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, user ? "cs_text_black" : "cs_text_red")));
        // An empty or null url here makes loadUrl show a toast and finish the activity.
        loadUrl(user ? mUserUrl : mPrivacyUrl);
    }

    @Override
    public void onClick(View v) {
        if (mUserUrl != null && v == mTvUser) {
            showTab(true);
        } else if (mPrivacyUrl != null && v == mTvPrivacy) {
            showTab(false);
        } else {
            super.onClick(v);
        }
    }
}
