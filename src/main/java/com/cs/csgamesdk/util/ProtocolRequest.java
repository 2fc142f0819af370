/*
 * Resolves the user-agreement URL, the privacy-policy URL and whether the agreement popup opens,
 * and hands them to an IPrivacyCallback. getPrivacy answers from the shared PrivacyBean singleton
 * when it already holds a user-agreement URL. Otherwise it fetches the game's init config, keyed
 * by the game id from the manifest. A good reply is cached in PrivacyBean and its checkbox flag is
 * stored through SpConfig. A bad reply or a cancel caches defaults through initCache, so later
 * calls skip the network.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRequest {

    /**
     * Fallbacks used when the reply fails, cannot be parsed, or carries a URL that isUsefulUrl
     * rejects.
     */
    private static final String KEY_PRIVATE_URL = "https://m.sdkportal.example/privacyAgreement/";
    private static final String KEY_USER_URL = "https://m.sdkportal.example/companyImformation?hideheader=true";

    /**
     * The callback fires once per path: synchronously on a cache hit, or later from onResponse or
     * onCancel.
     */
    public static void getPrivacy(final Context context, final IPrivacyCallback callback) {
        if (PrivacyBean.getInstance().getData() != null && !TextUtils.isEmpty(PrivacyBean.getInstance().getData().getUserProtocol())) {
            final boolean isOpen = "1".equals(PrivacyBean.getInstance().getData().getProtocolPop());
            final String user = PrivacyBean.getInstance().getData().getUserProtocol();
            final String protocol = PrivacyBean.getInstance().getData().getPrivateProtocol();
            Log.d("ProtocolRequest", "from cache " + user + "\n" + protocol + "\n" + isOpen);
            callback.protocol(isOpen, user, protocol);
            return;
        }else{
            Log.d("ProtocolRequest", "request...");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("api_code", "SdkInitDataConfig");
        params.put("game_id", getGameId(context));
        CS93GameSDKMasterAsyTask.newInstance().doGet(context, "http://api.gameservice.example/CustomApi/getItemByGid", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                boolean isOpen = false;
                String defaultUser = KEY_USER_URL;
                String defaultPrivacy = KEY_PRIVATE_URL;
                PrivacyBean bean;
                try {
                    // Malformed JSON becomes a null bean, so it takes the same default path as a
                    // reply whose code is not "1".
                    bean = JSON.parseObject(response, PrivacyBean.class);
                } catch (Exception e) {
                    bean = null;
                }
                if (bean != null && "1".equals(bean.getCode()) && bean.getData() != null) {
                    // Each URL is checked on its own. A rejected URL is replaced by its default
                    // both in the result and in the bean, so the cache never holds it.
                    if (isUsefulUrl(bean.getData().getUserProtocol())) {
                        defaultUser = bean.getData().getUserProtocol();
                    }else{
                        bean.getData().setUserProtocol(KEY_USER_URL);
                    }
                    if (isUsefulUrl(bean.getData().getPrivateProtocol())) {
                        defaultPrivacy = bean.getData().getPrivateProtocol();
                    }else{
                        bean.getData().setPrivateProtocol(KEY_PRIVATE_URL);
                    }
                    isOpen = "1".equals(bean.getData().getProtocolPop());
                    // Only "1" stores the checkbox as ticked; any other value, a missing one
                    // included, stores it as unticked and overwrites an earlier choice.
                    boolean isCheck = "1".equals(bean.getData().getProtocolSelect());
                    if (isCheck) {
                        SpConfig.storeProtocolState(context, true);
                    }else{
                        SpConfig.storeProtocolState(context, false);
                    }

                    PrivacyBean.getInstance().setData(bean.getData());
                    Log.d("ProtocolRequest", "------> " + bean.getData().toString());
                }else{
                    initCache();
                }
                callback.protocol(isOpen, defaultUser, defaultPrivacy);
            }

            @Override
            public void onCancel() {
                initCache();
                callback.protocol(false, KEY_USER_URL, KEY_PRIVATE_URL);
            }
        });
    }

    /**
     * The non-empty default user URL makes the cache check at the top of getPrivacy succeed, so
     * every later call returns these defaults without a request.
     */
    private static void initCache() {
        PrivacyBean.PrivacyData data = new PrivacyBean.PrivacyData();
        data.setUserProtocol(KEY_USER_URL);
        data.setPrivateProtocol(KEY_PRIVATE_URL);
        data.setProtocolSelect("0");
        data.setBuoy_red_point("0");
        data.setBindMobilePop("0");
        data.setNoadultBangamePop("0");
        PrivacyBean.getInstance().setData(data);
    }

    /**
     * Returns "-1" when the application info or its meta-data is missing. A missing
     * JS_APPGAME_APPID key alone gives "0", since Bundle.getInt defaults to 0, and a stored 1234
     * gives "1234".
     */
    private static String getGameId(Context mContext) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null || appInfo.metaData == null) {
            return "-1";
        }
        Log.e("tag1", "获取Manifest中的gameId==" + appInfo.metaData.getInt("JS_APPGAME_APPID"));
        return String.valueOf(appInfo.metaData.getInt("JS_APPGAME_APPID"));
    }

    private static boolean isUsefulUrl(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public interface IPrivacyCallback {
        void protocol(boolean isOpen, String user, String privacy);
    }


}
