/*
 * Web page titled for customer service that loads Constant.CUSTOMER_SERVICE_URL_DEFAULT instead of
 * the intent url.
 */
package com.cs.csgamesdk.util;

/**
 * 客服中心页面
 */
public class CSServerActivity extends CSWebViewActivity {

    @Override
    protected void loadContent() {
        mTvTitle.setText("客服中心");
        loadUrl(Constant.CUSTOMER_SERVICE_URL_DEFAULT);
    }
}
