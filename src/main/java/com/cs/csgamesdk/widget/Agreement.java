package com.cs.csgamesdk.widget;

import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ProtocolRequest;

/**
 * 协议页面：extra "type" 为 "yhxy" 打开用户协议，"ysxy" 打开隐私政策。
 * Addresses come from the privacy config (ProtocolRequest: the cached PrivacyBean, else
 * CustomApi/getItemByGid, else its default pages).
 */
public class Agreement extends CSWebViewActivity {

    @Override
    protected void loadContent() {
        final boolean privacy = "ysxy".equals(getIntent().getStringExtra("type"));
        mTvTitle.setText(privacy ? "隐私政策" : "用户协议");
        ProtocolRequest.getPrivacy(this, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String user, String privacyUrl) {
                if (isFinishing()) {
                    return;
                }
                loadUrl(privacy ? privacyUrl : user);
            }
        });
    }
}
