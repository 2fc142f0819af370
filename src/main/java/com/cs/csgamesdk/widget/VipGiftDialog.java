/*
 * Dialog showing a VIP gift image; tapping the image opens CSWebViewActivity with the URL saved
 * under recharge_vip_url, and an iv_close click dismisses it. When processLogic runs and the saved
 * recharge_notify_open flag is "1", it posts a mark-read request for the saved recharge_notify_id
 * and, once that answers, fetches the user's notifications and stores the new open flag.
 * isQQInstall is a separate static check over the installed packages.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*VIP礼包窗口*/
public class VipGiftDialog extends BaseDialog {
    private ImageView iv_vip_gift;
    private Context mContext;

    public VipGiftDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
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
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_vip_gift")) {
            Intent intent= new Intent(mContext, CSWebViewActivity.class);
            // A URL that was never saved is passed as an empty string.
            intent.putExtra("url", (String) SharedPreferenceUtil.getPreference(getContext(),
                    "recharge_vip_url", ""));
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void findViewById() {
        iv_vip_gift = (ImageView) findViewById("iv_vip_gift");
    }

    @Override
    protected void processLogic() {
        // 设置充值通知为已读
        if ("1".equals(SharedPreferenceUtil.getPreference(mContext, "recharge_notify_open", ""))) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(),
                    "accessToken", ""));
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            params.put("notify_id", SharedPreferenceUtil.getPreference(getContext(),
                    "recharge_notify_id", ""));
            // Both requests carry the saved accessToken and the game id from
            // CSGameSDK.mGameParams; the second starts inside the first's onResponse, so it runs
            // only after the mark-read call answers, without its body being read.
            CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(),
                    "https://api.gamesdk.example/user/setNotifyRead",
                    params, null, new CSMasterHttpCallBack() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onResponse(String response) {
                    // 获取充值通知
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(mContext,
                            "accessToken", ""));
                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                    CS93GameSDKMasterAsyTask.newInstance().doPost(mContext,
                            "https://api.gamesdk.example/user/notify",
                            params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            UserNotifyResponse responses = JSON.parseObject(response, UserNotifyResponse.class);
                            // Only code "1" updates the stored flag; other codes and cancels leave
                            // it unchanged.
                            if ("1".equals(responses.getCode())) {
                                SharedPreferenceUtil.savePreference(mContext,
                                        "recharge_notify_open", responses.getData().getRecharge_notify_open());
                                int count = (int)SharedPreferenceUtil.getPreference(
                                        mContext, "count_notity_unread", 0);
                                if("0".equals(responses.getData().
                                        getRecharge_notify_open()) && count > 0) {
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void setListener() {
        iv_vip_gift.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_vip_gift");
    }

    /**
     * 判断手机是否安装QQ
     */
    public static boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
