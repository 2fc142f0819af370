/*
 * Reports a channel activation once per channel. A preference flag keyed by the channel name is
 * checked first, and it is set only after a 200 reply. A failed report is therefore sent again on
 * the next call.
 */
package com.midevio.master.utils;

import android.app.Activity;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道激活上报，每个渠道只报一次（force 为 true 时重报）
 */
public class DataAnalysis {

    /**
     * With force true the stored flag is ignored and the report is sent anyway. A null channel
     * gives the key "js_activation_null".
     */
    public static void initActivation(final Activity activity, final String channel, boolean force) {
        final String key = "js_activation_" + channel;
        if (!force && AppPreference.getInstance(activity).getBoolean(key, false)) {
            LogUtil.d("已激活：" + channel);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // gid comes from manifest meta-data or the config file's gameId. device_id is created and
        // stored on first use.
        params.put("gid", ConfigUtil.getAppgameAppId(activity));
        params.put("cp", channel);
        params.put("device_id", JSUniqueIDUtil.getUniqueId(activity));
        params.put("version", DevicesUtil.getVersionCode(activity));
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_ACTIVATION, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("激活上报成功：" + channel);
                // Runs on the main thread. This is the only place the flag is written, so onCancel
                // leaves it false.
                AppPreference.getInstance(activity).putBoolean(key, true);
            }

            @Override
            public void onCancel() {
                LogUtil.e("libMaster", "激活上报失败：" + channel);
            }
        });
    }
}
