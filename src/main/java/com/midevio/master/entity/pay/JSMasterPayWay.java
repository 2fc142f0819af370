/*
 * Turns one payment's data into a flat parameter map. Fixed keys come from the config, the pay
 * info and the device, and then any extra parameters are copied in. build makes a new map on each
 * call, so changing a returned map does not affect later builds.
 */
package com.midevio.master.entity.pay;

import android.content.Context;

import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装支付查询（JSMasterHttp.getUrlPay()）的请求参数
 */
public class JSMasterPayWay {
    private Context context;
    private String channelName;
    private JSMasterCpPayInfo cpPayInfo;
    private Map<String, Object> extraParams;

    public JSMasterPayWay(Context context, String channelName, JSMasterCpPayInfo cpPayInfo, Map<String, Object> extraParams) {
        this.context = context;
        this.channelName = channelName;
        this.cpPayInfo = cpPayInfo;
        this.extraParams = extraParams;
    }

    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        map.put("amount", cpPayInfo.getAmount());
        map.put("_server", cpPayInfo.getZoneId());
        map.put("product_name", cpPayInfo.getProductName());
        map.put("extra_info", cpPayInfo.getExtraData());
        JSMasterCpUserInfo userInfo = cpPayInfo.getCpUserInfo();
        // Without role info, the username, role_id and role_name keys are left out rather than set
        // to null.
        if (userInfo != null) {
            map.put("username", userInfo.getUserName());
            map.put("role_id", userInfo.getRoleId());
            map.put("role_name", userInfo.getRoleName());
        }
        map.put("version", DevicesUtil.getVersionCode(context));
        // Unix seconds: integer division drops the remainder, e.g. 1234567 ms becomes 1234.
        map.put("time", System.currentTimeMillis() / 1000);
        // Copied last, so an extra key with the same name as a fixed one wins, e.g. an extra
        // amount replaces the pay info's amount.
        if (extraParams != null) {
            map.putAll(extraParams);
        }
        return map;
    }
}
