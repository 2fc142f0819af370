/*
 * Bridges the JSMaster base SDK to the CSGameSDK channel SDK: lifecycle, login, payment, quit and
 * role reports from the game go through this singleton into CSGameSDK, and results come back
 * through JSMaster callbacks. onCreate reads the channel and the switchpay flag, and
 * initGameActivity builds GameParams from the base configInfo map and registers a logout listener;
 * both should run before login or pay. A successful channel login fills username_93 and mUserId,
 * which channelPay later copies into the order and submitUserInfo uses to decide whether analytics
 * events are sent. The static TTInited flag tracks whether ToutiaoSDKUtil was initialised; every
 * login result and logout resets it, and submitUserInfo sets it by comparing the role level with
 * the configured grade.
 */
package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.BaiduDataUtils;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.JSPermissionUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.widget.JSFloatViewManager;
import com.midevio.master.widget.JSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterSDK extends JSMasterBaseSDK {
    /**
     * Lazily created by getInstance; only one instance exists per process once created.
     */
    private static JSMasterSDK masterSDk;
    //平台渠道
    private static String channel;
    /**
     * Set in initGameActivity and used as the activity for onGotUserInfo, doPay, reportRole and
     * enterdata; it stays null until initGameActivity runs.
     */
    private Activity sdkActivity;
    /**
     * Gates ToutiaoSDKUtil.roleUpdate on level-up; set by initToutiao or by ENTER_SERVER without a
     * grade, cleared on logout, on every login result and when the level is below grade.
     */
    private static boolean TTInited = false;
    private final String CHANNEL_NAME = "93wgames";
    private boolean isRegester = false;
    /**
     * Parsed from the "switchpay" config entry in onCreate; only ever written in this class.
     */
    private static boolean swichpay = false;

    /**
     * Channel account name from the CSGameSDK login response; a non-empty value is required before
     * submitUserInfo sends analytics events.
     */
    private String username_93;
    /**
     * Channel user id, captured from the same login response and sent with every order.
     */
    private String mUserId;
    /**
     * Kept from setFloatViewSwitchAccountListener so the channel logout listener can tell the game
     * that its session ended.
     */
    private JSMasterCallBack<JSMasterGotUserInfo> switchCallBack;
    /**
     * JSMaster user name, or the oldUsername from the login extra when that is present.
     */
    private String userName;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static JSMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (JSMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new JSMasterSDK();
                }
            }
        }

        return masterSDk;
    }

    @Override
    public void initGameActivity(Activity gameActivity) {
        super.initGameActivity(gameActivity);
        LogUtil.d("当前游戏权限由SDK申请：" + JSPermissionUtil.isOpenAccredit);

        sdkActivity = gameActivity;
        GameParams params = new GameParams();
        // The cast to String means a non-String config value throws ClassCastException here; these
        // keys are among those listed in getConfigKeys.
        params.setGameId((String) configInfo.getSdkConfigMap().get("gameId"));
        params.setGame((String) configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        params.setReferer("");
        // Only the exact string "1" turns a report flag on; a missing, empty or other value leaves
        // the setter uncalled.
        if (!TextUtils.isEmpty((String) configInfo.getSdkConfigMap().get("sdkPayReportOpen"))
                && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            params.setSdk_pay_report_open(true);
        }
        if (!TextUtils.isEmpty((String) configInfo.getSdkConfigMap().get("sdk_special_report_open"))
                && "1".equals(configInfo.getSdkConfigMap().get("sdk_special_report_open"))) {
            params.setSdk_special_report_open(true);
        }
        if (!TextUtils.isEmpty((String) configInfo.getSdkConfigMap().get("sdk_red_bag_open"))
                && "1".equals(configInfo.getSdkConfigMap().get("sdk_red_bag_open"))) {
            params.setSdk_red_bag_open(true);
        }

        // init must come before dataActive and before the logout listener is registered, so the
        // channel SDK has its game id and name first.
        CSGameSDK.defaultSDK().init(gameActivity, params);

        CSGameSDK.defaultSDK().dataActive(gameActivity);
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {

            @Override
            public void onLogout() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                JSFloatViewManager.getInstance().setCSMasterGotUserInfo(null);
                if (switchCallBack != null) {

                    switchCallBack.onFailed(new JSMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }

            }

        });

    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // mActivity comes from the base class; initToutiao later uses this channel, falling back
        // to a test channel when it is empty.
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        try {
            // Boolean.valueOf gives true only for "true" ignoring case and false for null, so a
            // missing key yields false; the catch covers a non-String value failing the cast.
            swichpay = Boolean.valueOf((String) configInfo.getSdkConfigMap().get("switchpay"));
        } catch (Exception e) {
            swichpay = false;
        }
        // Saves the device unique id under "JSUNIQUEID" on every onCreate, overwriting any earlier
        // value.
        SharedPreferenceUtil.savePreference(context, "JSUNIQUEID", JSUniqueIDUtil.getUniqueId(context));
    }


    @Override
    public void setFloatViewSwitchAccountListener(final Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    @Override
    public void login(Context context, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        super.login(context, callBack);

        // Two stages: the channel login returns an access token and timestamp, which onGotUserInfo
        // exchanges under this channel name for JSMaster user info; username_93 is stored before
        // that exchange, so it stays set even if the exchange fails.
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, final LoginResponse data) {
                LogUtil.d("93 login success");
                username_93 = data.getData().getUsername();
                Map<String, String> token = new HashMap<>();
                token.put("access_token", data.getData().getAccess_token());
                token.put("timestamp", data.getData().getTimestamp());
                onGotUserInfo(sdkActivity, getChannelName(), token, new JSMasterCallBack<JSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(JSMasterGotUserInfo csMasterGotUserInfo) {
                        Log.e("tag","Get user information success");
                        TTInited = false;
                        userName = csMasterGotUserInfo.getUserName();
                        mUserId = data.getData().getUser_id();
                        String extra = csMasterGotUserInfo.getExtra();
                        isRegester = csMasterGotUserInfo.getRegister();
                        // When extra holds a non-empty oldUsername, it replaces the name both in
                        // userName and in the object handed to the game; for example extra
                        // {"oldUsername":"abc"} makes getUserName return "abc". Malformed JSON is
                        // only printed, leaving the original name.
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jobj = new JSONObject(extra);
                                if (jobj.has("oldUsername")) {
                                    if (!TextUtils.isEmpty(jobj.getString("oldUsername"))) {
                                        userName = jobj.getString("oldUsername");
                                        csMasterGotUserInfo.setUserName(jobj.getString("oldUsername"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The float view gets the user before the game's callback runs, and
                        // checkLogin is called only after the game has been told about the login.
                        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(csMasterGotUserInfo);
                        JSFloatViewManager.getInstance().showFloatView(mActivity);
                        callBack.onSuccess(csMasterGotUserInfo);
                        CSGameSDK.defaultSDK().checkLogin();
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                        Log.e("tag","Get user information faile");
                        // Every login outcome resets TTInited, so Toutiao is re-initialised for
                        // the new account on its next ENTER_SERVER or LEVEL_UP.
                        TTInited = false;
                        callBack.onFailed(masterErrorInfo);
                    }
                });

            }

            @Override
            public void onFailure() {
                Log.e("tag","login cancel");
                TTInited = false;
                // Any channel login failure is reported to the game as error -100101.
                callBack.onFailed(new JSMasterErrorInfo(-100101, "登陆取消"));
            }
        });
    }


    @Override
    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, final JSMasterCallBack<Bundle> masterPayCallBack) {
        // timeOut(startTime) comes from the base class; when it returns false the request is
        // dropped, and neither callback on masterPayCallBack is called.
        if (!timeOut(startTime)) {
            Log.e("libMaster", "支付操作频繁");
            return;
        }
        super.doPayBySDK(context, cpPayInfo, masterPayCallBack);

        channelPay(cpPayInfo, masterPayCallBack);
    }


    /**
     * Builds the channel order from the game's pay info plus the account from the last login;
     * before any login, username and userId are null.
     */
    private void channelPay(JSMasterCpPayInfo cpPayInfo, final JSMasterCallBack<Bundle> masterPayCallBack) {


        String total_fee = cpPayInfo.getAmount();
        String body = cpPayInfo.getProductName();
        String username = username_93;
        String userId = mUserId;
        String server = cpPayInfo.getZoneId();
        String game = (String) configInfo.getSdkConfigMap().get("gameName");
        String gameID = (String) configInfo.getSdkConfigMap().get("gameId");
        String extra_info = cpPayInfo.getExtraData();
        Log.e("tag", "  server" + server + "extra_info:" + extra_info);
        CSGamePayInfo payinfo = new CSGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setBody(body);
        payinfo.setUsername(username);
        payinfo.setUserId(userId);
        payinfo.setServer(server);
        payinfo.setGame(game);
        payinfo.setGameID(gameID);
        payinfo.setServer_name(cpPayInfo.getZoneName());
        payinfo.setExtra_info(extra_info);
        // getCpUserInfo must return non-null, since role name and id are read from it directly.
        payinfo.setRoleName(cpPayInfo.getCpUserInfo().getRoleName());
        payinfo.setRoleId(cpPayInfo.getCpUserInfo().getRoleId());

        // On success the channel's returned string is passed to the game as "key_order_id" in a
        // Bundle; any failure becomes error -100201.
        CSGameSDK.defaultSDK().doPay(sdkActivity, payinfo,
                new CSCallback<String>() {
                    @Override
                    public void onSuccess(int code, String data) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_order_id", data);
                        masterPayCallBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure() {
                        masterPayCallBack.onFailed(new JSMasterErrorInfo(-100201, "支付失败"));
                    }
                });

    }


    private void h5pay(JSMasterCpPayInfo cpPayInfo) {

        String url;
        try {
            url = JSMasterHttp.URL_OFFICIAL + "username=" + userName
                    + "&amount=" + cpPayInfo.getAmount()
                    + "&gid=" + ConfigUtil.getAppgameAppId(sdkActivity) + "&_server="
                    + cpPayInfo.getZoneId() + "&union=1&extra_info=" + cpPayInfo.getExtraData() + "&cp=yyb";

            Log.e("libMaster", "url:" + url);

            Intent intent = new Intent(sdkActivity, JSMasterWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("channel", "yyb");
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("amount", cpPayInfo.getAmount());
            param.put("zoneId", cpPayInfo.getZoneId());
            param.put("extra_info", cpPayInfo.getExtraData());
            intent.putExtra("param", param.toString());
            sdkActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitUserInfo(Context context, final JSMasterGameAction action, final JSMasterPlatformSubUserInfo userInfo) {
        LogUtil.i("==========submitUserInfo==========" + action);
        // The zone id is persisted under "js_zone_id" only when non-empty, so an empty zone keeps
        // the last saved one.
        if (!TextUtils.isEmpty(userInfo.getZoneId())) {
            SharedPreferenceUtil.savePreference(context, "js_zone_id", userInfo.getZoneId());
        }
        // Only CREATE_ROLE, ENTER_SERVER and LEVEL_UP are reported by role type; the Runnable is
        // posted to mActivity's UI thread, so the report may run after this method returns.
        if (action == JSMasterGameAction.CREATE_ROLE || action == JSMasterGameAction.ENTER_SERVER
                || action == JSMasterGameAction.LEVEL_UP) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String report_type = "";
                    if (action == JSMasterGameAction.CREATE_ROLE) {
                        report_type = "create";
                    } else if (action == JSMasterGameAction.ENTER_SERVER) {
                        report_type = "enter";
                    } else if (action == JSMasterGameAction.LEVEL_UP) {
                        report_type = "levelup";
                    }
                    // Numeric fields (power, creation time, timestamp) are turned into strings by
                    // appending "" before going into Entrydata.
                    CSGameSDK.defaultSDK().reportRole(sdkActivity, new Entrydata(report_type,
                            userInfo.getRoleId(), userInfo.getRoleName(),
                            userInfo.getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "",
                            userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(),
                            userInfo.getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime() + "",
                            userInfo.getCpSign(), userInfo.getCpTimestamp() + ""));
                }
            });

        }
        if (action == JSMasterGameAction.ENTER_SERVER) {
            // Unlike the role reports, gameOnline runs on the calling thread.
            CSGameSDK.defaultSDK().gameOnline(context, true);
        }


        // enterdata is sent for every action, including those not listed above, with an empty
        // report type.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CSGameSDK.defaultSDK().enterdata(sdkActivity, new Entrydata("", userInfo.getRoleId(), userInfo.getRoleName(),
                        userInfo.getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "",
                        userInfo.getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(),
                        userInfo.getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime() + "",
                        userInfo.getCpSign(), userInfo.getCpTimestamp() + ""));
            }
        });


        // Analytics events need both a logged-in channel user and a non-empty zone id; otherwise
        // nothing is sent and only a log line is written.
        if (!TextUtils.isEmpty(username_93) && !TextUtils.isEmpty(userInfo.getZoneId())) {

            if (action == JSMasterGameAction.CREATE_ROLE) {

                ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                GismSDKUtil.logCreateRole();
                //百度SDK log
                BaiduDataUtils.onBaiduSdkCreateRole();
                KuaishouSDKUtil.logCreateRole(userInfo.getRoleName());

            } else if (action == JSMasterGameAction.LEVEL_UP) {

                // gameLevel must be a decimal integer string; otherwise parseInt and the later
                // Integer.valueOf calls throw NumberFormatException.
                GismSDKUtil.logLevelUp(Integer.parseInt(userInfo.getGameLevel()));
                KuaishouSDKUtil.logLevelUp(Integer.parseInt(userInfo.getGameLevel()));
                //百度SDK log
                BaiduDataUtils.onBaiduSdkUpGrade();
                //通过后台设定在对应的等级上批量设置用户角色
                Log.e("libMaster", "grade:" + userInfo.getGameLevel());
                // With grade "10": level 9 clears TTInited and skips roleUpdate; level 10 runs
                // initToutiao, createRole and roleUpdate(10); level 12 runs initToutiao (a no-op
                // if already done) and roleUpdate(12). Without a grade, createRole is sent only at
                // level 1, and roleUpdate runs only if TTInited is already true.
                String grade = (String) configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(grade)) {
                    if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                        initToutiao();
                        if (Integer.valueOf(userInfo.getGameLevel()) == Integer.valueOf(grade)) {
                            ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                        }
                    } else {
                        TTInited = false;
                    }
                } else {
                    if (Integer.valueOf(userInfo.getGameLevel()) == 1) {//默认在第一等级时设置
                        ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                    }
                }
                if (TTInited) {
                    ToutiaoSDKUtil.roleUpdate(Integer.valueOf(userInfo.getGameLevel()));
                }


            } else if (action == JSMasterGameAction.ENTER_SERVER) {
                // Applies the same grade threshold on entering a server; without a grade, TTInited
                // becomes true without initToutiao being called, which enables roleUpdate on later
                // level-ups.
                String grade = (String) configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(grade)) {
                    if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                        initToutiao();
                    } else {
                        TTInited = false;
                    }
                } else {
                    TTInited = true;//默认加载头条
                }


            }


        } else {
            Log.e("tag", "统计提交活跃数据失败");
        }
    }


    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // Hides the channel float menu and notifies GismSDKUtil of the exit after the base
        // teardown.
        FloatMenuManager.getInstance().hideFloatMenu();
        GismSDKUtil.onExitApp();
    }


    @Override
    public void logout(Context context, final JSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // All cleanup happens inside the channel's logout callback, and the game is told of
        // success only then; this code defines no failure path.
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                JSFloatViewManager.getInstance().setCSMasterGotUserInfo(null);
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("注销成功");
            }
        });
    }


    @Override
    public String getUsername() {
        // Returns the channel account name, which is null until a channel login succeeds.
        return username_93;
    }


    @Override
    public boolean hadPlatformQuitUI() {
        // Returning true tells the base class that quitting is handled here; quit hands off to
        // CSGameSDK.quit.
        return true;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * 返回需要的额外参数
     */
    @Override
    public String[] getConfigKeys() {
        // Names the extra config entries this adapter reads from getSdkConfigMap: game identity,
        // grade threshold, switchpay and the three report flags.
        return new String[]{"gameName", "appName", "gameId", "grade", "switchpay", "sdkPayReportOpen",
                "sdk_special_report_open", "sdk_red_bag_open"};
    }


    /**
     * 平台的版本号，方便cp方便调试
     */
    @Override
    public String getPlatformVersion() {
        return "v2.1.2";
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Lifecycle events reach CSGameSDK after the base class has handled them.
        CSGameSDK.defaultSDK().onResume(context);

    }


    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }


    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        CSGameSDK.defaultSDK().onDestroy(context);
    }

    @Override
    public void quit(Context context, final JSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");

        // Channel success means the user confirmed quitting and maps to quit(); failure maps to
        // cancel().
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                quitCallBack.quit();
            }


            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Permission results go to BaiduDataUtils after the base class handles them.
        BaiduDataUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void submitUserOnlineTime(Context context, int minute) {

    }

    @Override
    public void submitUserOnlineTime(Context context, int minTotal, int minActity) {

    }

    /**
     * Runs ToutiaoSDKUtil.initToutiao at most once while TTInited is true, using the channel from
     * onCreate or "csgame_test" when that channel is empty; both branches set TTInited.
     */
    private void initToutiao() {
        if (!TTInited) {
            if (!TextUtils.isEmpty(channel)) {
                ToutiaoSDKUtil.initToutiao(mActivity, channel);
                TTInited = true;
            } else {
                //debug
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }

        }
    }


}
