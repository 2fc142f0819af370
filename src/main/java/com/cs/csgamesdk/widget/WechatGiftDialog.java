/*
 * Dialog that shows an image loaded by Glide from the string passed at construction, closes on a
 * tap outside, and dismisses from onClick when the clicked view is iv_close.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.ResourceUtil;

/*微信礼包窗口*/
public class WechatGiftDialog extends BaseDialog {
    private ImageView iv_group_wechat_guide;
    private String mWechatGuide;
    private Context mContext;

    public WechatGiftDialog(Context context, String wechat_guide) {
        super(context, 0.9f);
        mContext = context;
        mWechatGuide = wechat_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        iv_group_wechat_guide = (ImageView) findViewById("iv_group_wechat_guide");
    }

    @Override
    protected void processLogic() {
        // Glide loads asynchronously, so the image can appear after the dialog is already shown;
        // the string goes to Glide unchanged, e.g. a URL.
        Glide.with(getContext()).load(mWechatGuide).into(iv_group_wechat_guide);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_wechat_gift");
    }
}
