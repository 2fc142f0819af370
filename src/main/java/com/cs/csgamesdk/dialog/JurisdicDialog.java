/*
 * Fills the injected title and content views with fixed text describing the storage,
 * device-identity and network permissions. Closing is its only action.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 权限说明：隐私同意后说明游戏使用的权限。点“我知道了”关闭，关闭后由调用方继续（闪屏结束）。
 */
@Content("cs_dialog_jurisdic")
public class JurisdicDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView mTvTitle;

    @ViewField("tv_content")
    TextView mTvContent;

    public JurisdicDialog(Activity activity) {
        super(activity, 0.8240741f);
    }

    @Override
    protected void initViews() {
        mTvTitle.setText("权限说明");
        mTvContent.setText("为了给您提供完整的游戏体验，我们会使用以下权限：\n\n"
                + "存储权限：实现账号、图片的缓存和使用，保存注册账号截图和下载的游戏资源；\n\n"
                + "设备信息（电话权限）：读取设备唯一标识，用于保护账号安全、防沉迷和福利发放；\n\n"
                + "网络权限：登录、支付及游戏数据的联网传输。\n\n"
                + "您可以在系统设置中随时关闭上述权限，关闭后相关功能将无法使用。");
    }

    @Click("bt_determine")
    private void determine(View view) {
        dismiss();
    }
}
