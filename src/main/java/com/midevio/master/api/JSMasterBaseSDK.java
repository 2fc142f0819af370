/*
 * Supplies the shared half of a channel integration that a subclass completes by implementing the
 * abstract channel hooks. initGameActivity must run first, because it stores the activity and
 * loads the config map from which the login exchange, update check and gift-code request read
 * their game id. After a channel login, onGotUserInfo trades the channel token for a
 * JSMasterGotUserInfo through the server. The user center, member info and gift-code calls then
 * read the logged-in user from JSFloatViewManager. Network results reach the game through
 * callbacks, never through return values, and most lifecycle hooks here only log.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.cs.csgamesdk.dialog.menu.CSFloatLandActivity;
import com.cs.csgamesdk.dialog.menu.CSFloatPortActivity;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.Constant;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterUpdateCallback;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.member.JSMasterMemberInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSMasterUtil;
import com.midevio.master.utils.JSPermissionUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.widget.JSFloatViewManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主SDK基类：渠道实现（JSMasterSDK）继承它，游戏通过它调用渠道能力。
 */
public abstract class JSMasterBaseSDK {
    // 两次支付之间的最短间隔（毫秒）
    private static final long PAY_INTERVAL = 3000;
    /**
     * Error code given to the login callback for every failure in onGotUserInfo: a wrong code,
     * missing data, unparsable JSON or a cancelled request.
     */
    private static final int ERROR_LOGIN = -100101;
    /**
     * Error code for opening the user center with no activity or no logged-in user.
     */
    private static final int ERROR_USER_CENTER = -100301;

    // assets/master_config.properties 中 getConfigKeys() 所列的配置
    protected ConfigInfo configInfo;
    /**
     * Set only by initGameActivity; onUserCenter and onGetQQMemberUI check it for null before
     * using it.
     */
    protected Activity mActivity;
    // 上次支付的时间
    protected long startTime;
    private JSScreenCapturer screenCapturer;

    /**
     * Filled once, in its constructor; no method reads the properties again afterwards.
     */
    public static class ConfigInfo {
        private final Map<String, Object> sdkConfigMap = new HashMap<>();

        /**
         * Copies only the requested keys. A key missing from the properties is left out of the map
         * rather than stored, and each value is trimmed, e.g. " 123 " is stored as "123".
         */
        ConfigInfo(Context context, String[] keys) {
            Properties config = ConfigUtil.getConfig(context);
            for (String key : keys) {
                String value = config.getProperty(key);
                if (value != null) {
                    sdkConfigMap.put(key, value.trim());
                }
            }
        }

        /**
         * Returns the map itself, not a copy, so a change made by one caller is seen by every
         * later reader. All values are Strings despite the Object type.
         */
        public Map<String, Object> getSdkConfigMap() {
            return sdkConfigMap;
        }
    }

    /**
     * 距上次支付不足 PAY_INTERVAL 时返回 false；否则记下本次时间并返回 true
     */
    protected boolean timeOut(long lastTime) {
        // Worked example with lastTime 10000: at now 12000 the gap of 2000 is under 3000, so false
        // is returned and startTime is unchanged. At now 13500 the gap is 3500, so startTime
        // becomes 13500 and true is returned. Since startTime starts at 0, passing it on the first
        // call succeeds.
        long now = System.currentTimeMillis();
        if (now - lastTime < PAY_INTERVAL) {
            return false;
        }
        // Only a passing call records the time, so rejected attempts do not extend the wait.
        startTime = now;
        return true;
    }

    /**
     * Must run before onGotUserInfo, onCheckUpdate and submitGiftCode, which read configInfo, and
     * before onUserCenter can succeed, since that needs mActivity.
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        // getConfigKeys comes from the subclass, so the subclass decides which properties are
        // loaded.
        configInfo = new ConfigInfo(activity, getConfigKeys());
        LogUtil.i("initGameActivity channel:" + getChannelName() + " version:" + getPlatformVersion() + " config:" + configInfo.getSdkConfigMap());
        // The same helper later receives the permission results that onRequestPermissionsResult
        // forwards.
        JSPermissionUtil.initPermission(activity, getChannelName());
    }

    /**
     * Only logs; a subclass overrides it when its channel needs this hook.
     */
    public void onCreate(Context context) {
        LogUtil.d("onCreate");
    }

    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        LogUtil.d("setFloatViewSwitchAccountListener");
    }

    /**
     * Only logs and never calls the callback; a channel subclass overrides it.
     */
    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        LogUtil.i("==========login==========");
    }

    /**
     * 渠道登录成功后，用渠道的 access_token 向服务器换取主SDK用户信息
     */
    protected void onGotUserInfo(final Activity activity, String channelName, Map<String, String> token, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channelName);
        // token must hold access_token and timestamp; a missing key puts null into the request.
        params.put("access_token", token.get("access_token"));
        params.put("timestamp", token.get("timestamp"));
        // Needs configInfo from initGameActivity; a config without gameId sends null.
        params.put("game_id", configInfo.getSdkConfigMap().get("gameId"));
        params.put("device_id", JSUniqueIDUtil.getUniqueId(activity));
        // The request is asynchronous, so the outcome reaches the caller only through callBack,
        // never through this method.
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_USER_INFO, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs code equal to the text "1" plus a data object; a numeric 1
                    // also matches because optString turns it into "1". Otherwise the server's msg
                    // is reported, or the default text when msg is absent.
                    if (!"1".equals(json.optString("code")) || data == null) {
                        callBack.onFailed(new JSMasterErrorInfo(ERROR_LOGIN, json.optString("msg", "获取用户信息失败")));
                        return;
                    }
                    JSMasterGotUserInfo userInfo = new JSMasterGotUserInfo();
                    userInfo.setUserName(data.optString("userName"));
                    userInfo.setToken(data.optString("token"));
                    userInfo.setTimestamp(data.optLong("timestamp"));
                    userInfo.setExtra(data.optString("extra"));
                    // register is true for "1", or for true given as a boolean or as the text
                    // "true"; 0 or a missing field gives false.
                    userInfo.setRegister("1".equals(data.optString("register")) || data.optBoolean("register"));
                    LogUtil.i("onGotUserInfo " + userInfo);
                    // The user name is stored before onSuccess runs, so it is already saved when
                    // the game's callback fires.
                    JSMasterUtil.setUserName(activity, userInfo.getUserName());
                    callBack.onSuccess(userInfo);
                } catch (JSONException e) {
                    callBack.onFailed(new JSMasterErrorInfo(ERROR_LOGIN, "用户信息解析失败"));
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported with the same login code, so callers handle a
                // single failure path.
                callBack.onFailed(new JSMasterErrorInfo(ERROR_LOGIN, "网络出错请稍后重试"));
            }
        });
    }

    /**
     * Only logs the pay info through its toString; the callback is not called here.
     */
    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, JSMasterCallBack<Bundle> callBack) {
        LogUtil.i("==========doPayBySDK==========" + cpPayInfo);
    }

    public abstract void submitUserInfo(Context context, JSMasterGameAction action, JSMasterPlatformSubUserInfo userInfo);

    public void destroySDK(Context context) {
        LogUtil.i("==========destroySDK==========");
    }

    public abstract void logout(Context context, JSMasterCallBack<String> callBack);

    public abstract String getUsername();

    public abstract boolean hadPlatformQuitUI();

    public abstract String getChannelName();

    /**
     * Read on each initGameActivity call to choose which properties ConfigInfo copies.
     */
    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    public abstract void quit(Context context, JSMasterQuitCallBack quitCallBack);

    public abstract void submitUserOnlineTime(Context context, int minute);

    public abstract void submitUserOnlineTime(Context context, int minTotal, int minActivity);

    /**
     * 渠道是否有用户中心：即悬浮球菜单，本渠道都有；打开时才要求已登录
     */
    public boolean hadUserCenter() {
        return true;
    }

    /**
     * 打开悬浮球菜单（横屏、竖屏各一个页面）
     */
    public void onUserCenter(final JSMasterCallBack<String> callBack) {
        // Fails at once, without touching the UI, when initGameActivity has not run or
        // JSFloatViewManager holds no user.
        if (mActivity == null || JSFloatViewManager.getInstance().getCSMasterGotUserInfo() == null) {
            callBack.onFailed(new JSMasterErrorInfo(ERROR_USER_CENTER, "用户未登录"));
            return;
        }
        // The float view and the page start are posted to the UI thread, so onSuccess runs there
        // too, right after startActivity returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSFloatViewManager.getInstance().showFloatView(mActivity);
                // Only ORIENTATION_LANDSCAPE picks the landscape page; portrait and undefined both
                // get the portrait page.
                boolean land = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                mActivity.startActivity(new Intent(mActivity, land ? CSFloatLandActivity.class : CSFloatPortActivity.class));
                callBack.onSuccess("用户中心已打开");
            }
        });
    }

    /**
     * 检查更新：服务器的 forceUpdate 配置打开且版本号高于当前版本时为 true
     */
    public void onCheckUpdate(final Activity activity, final JSMasterUpdateCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads configInfo, so initGameActivity must have run.
        params.put("game_id", configInfo.getSdkConfigMap().get("gameId"));
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.URL_UPDATE_GAME, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                boolean needUpdate = false;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // All checks must hold. E.g. server version_code 12 against an installed 11
                    // gives true, 11 against 11 gives false, and a missing version_code reads as
                    // 0.
                    needUpdate = "1".equals(json.optString("code")) && data != null
                            && "1".equals(data.optString("is_open"))
                            && data.optInt("version_code") > DevicesUtil.getVersionCode(activity);
                } catch (JSONException e) {
                    // A parse error leaves needUpdate false, so the callback still runs exactly
                    // once.
                    e.printStackTrace();
                }
                LogUtil.i("onCheckUpdate needUpdate:" + needUpdate);
                callback.checkFinish(needUpdate);
            }

            @Override
            public void onCancel() {
                // A cancelled request counts as "no update" rather than as an error.
                callback.checkFinish(false);
            }
        });
    }

    /**
     * 当前登录用户的会员信息，未登录时为 null
     */
    public JSMasterMemberInfo onGetMemberInfo(Activity activity) {
        // Builds a new object on each call from the stored user, so later logins are reflected.
        JSMasterGotUserInfo userInfo = JSFloatViewManager.getInstance().getCSMasterGotUserInfo();
        if (userInfo == null) {
            return null;
        }
        return new JSMasterMemberInfo(userInfo.getUserName(), userInfo.getToken(), getChannelName());
    }

    public void onGetQQMemberUI(String flag) {
        LogUtil.i("onGetQQMemberUI " + flag + "，当前渠道不支持");
        // The toast is skipped when mActivity is null, i.e. before initGameActivity; flag is only
        // logged.
        if (mActivity != null) {
            // Posted to the UI thread because a Toast must be shown from a looper thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "当前渠道暂不支持QQ会员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 把游戏的礼包码提交到服务器，结果以提示显示
     */
    public void submitGiftCode(final Activity activity, String giftCode) {
        // Without a stored user the request is still sent, with an empty username and token.
        JSMasterGotUserInfo userInfo = JSFloatViewManager.getInstance().getCSMasterGotUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", configInfo.getSdkConfigMap().get("gameId"));
        params.put("channel", getChannelName());
        params.put("username", userInfo == null ? "" : userInfo.getUserName());
        params.put("token", userInfo == null ? "" : userInfo.getToken());
        params.put("code", giftCode);
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_GIFT_CODE, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String msg;
                try {
                    JSONObject json = new JSONObject(response);
                    // The server's msg is used whenever present; code matters only when msg is
                    // absent. E.g. code "1" with no msg shows the success text.
                    msg = json.optString("msg", "1".equals(json.optString("code")) ? "礼包码提交成功" : "礼包码提交失败");
                } catch (JSONException e) {
                    msg = "礼包码提交失败";
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "网络出错请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A later call replaces any capturer stored before.
     */
    public void setScreenCapturer(JSScreenCapturer capturer) {
        LogUtil.d("setScreenCapturer");
        screenCapturer = capturer;
    }

    /**
     * Unlike the hooks below, this one has behavior: it forwards results to the permission helper
     * set up in initGameActivity.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JSPermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * This and the following lifecycle hooks only log; a channel subclass overrides the ones it
     * needs.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged orientation:" + newConfig.orientation);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d("onNewIntent " + intent);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.d("onSaveInstanceState");
    }

    public void onStart(Activity activity) {
        LogUtil.d("onStart");
    }

    public void onRestart(Activity activity) {
        LogUtil.d("onRestart");
    }

    public void onResume(Context context) {
        LogUtil.d("onResume");
    }

    public void onPause(Context context) {
        LogUtil.d("onPause");
    }

    public void onStop(Activity activity) {
        LogUtil.d("onStop");
    }

    public void onDestroy(Context context) {
        LogUtil.d("onDestroy");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged " + hasFocus);
    }
}
