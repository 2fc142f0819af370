/*
 * Static entry point for setup, login, payment, role and activation reports, online-time tracking,
 * logout and quit. Most state sits in static fields shared across calls: the context and
 * GameParams from init, the login flag and user name, the pending pay callback and order, and the
 * heartbeat handler with its lastTick clock. Each heartbeat run adds the elapsed seconds to a
 * SharedPreferences total through tick and reports them. It then reschedules itself or stops at
 * the anti-addiction limit. init must run first, because without it the handler is null and
 * gameOnline does nothing.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cs.csgamesdk.dialog.CertificationNotAgeDialog;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口：初始化、登录、支付、角色上报、在线时长（防沉迷心跳）、注销和退出。
 */
public class CSGameSDK {
    private static final String TAG = "CSGameSDK";
    /** 心跳间隔：每分钟累计一次在线时长并上报 */
    private static final int CHECK_TIME = 60 * 1000;

    /**
     * Set by init to the Activity passed in; the heartbeat, tick and onPaySuccess read it.
     */
    public static Context mContext;
    public static GameParams mGameParams;
    public static LogoutListener listener;
    /**
     * The caller's own callback, stored before either login path starts, never the token-login
     * wrapper.
     */
    public static CSCallback<LoginResponse> loginResponseCSCallback;
    /** 当前订单的回调；支付页的 JS 通过 onPaySuccess / onPayFailure 交回结果 */
    public static CSCallback<String> payCallback;
    /**
     * Order from the latest doPay; a new doPay replaces it.
     */
    private static CSGamePayInfo payInfo;
    public static String userName;
    public static String user_id;
    /**
     * Gates every heartbeat start. This class only ever sets it to false, so checkLogin starts
     * nothing unless it is already true.
     */
    public static boolean isLogined = false;
    public static Handler mainThreadCheckHandler;
    /**
     * The same Runnable instance is reused, which lets removeCallbacks cancel any pending
     * heartbeat before a new one is posted.
     */
    public static Runnable checkTimeRunnable = new Runnable() {
        @Override
        public void run() {
            defaultSDK().checkTime();
        }
    };
    /** 上次累计在线时长的时刻（elapsedRealtime），0 表示心跳未在计时 */
    private static long lastTick = 0;
    /**
     * While this dialog is showing, checkTime returns at once, so a resume cannot restart timing
     * past the limit.
     */
    private static CertificationNotAgeDialog limitDialog;

    private static CSGameSDK instance;

    public interface LogoutListener {
        void onLogout();
    }

    public static CSGameSDK defaultSDK() {
        if (instance == null) {
            synchronized (CSGameSDK.class) {
                if (instance == null) {
                    instance = new CSGameSDK();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, GameParams params) {
        mContext = activity;
        mGameParams = params;
        // Bound to the main looper, so every heartbeat run and reschedule happens on the UI
        // thread; a repeated init keeps the first handler.
        if (mainThreadCheckHandler == null) {
            mainThreadCheckHandler = new Handler(Looper.getMainLooper());
        }
        // The channel from StatisticsManager.getReferer is handed to both GDTSDKUtil and
        // KuaishouSDKUtil.
        String channel = getChannel(activity);
        //一键登录
        ShanyanSDKUtil.init(activity);
        ShanyanSDKUtil.getPhoneInfo(activity);
        //广点通、快手
        GDTSDKUtil.init(activity, channel);
        KuaishouSDKUtil.init(activity, channel);
        KuaishouSDKUtil.logAppActive();
    }

    public String getChannel(Activity activity) {
        return StatisticsManager.getReferer(activity);
    }

    /**
     * 账号失效、切换账号、实名返回等处调用 listener.onLogout()，这里先结束本地登录状态（停止心跳）再通知游戏
     */
    public void setOnLogoutListener(final LogoutListener logoutListener) {
        // Each call replaces the stored wrapper. The game's listener is called without a null
        // check.
        listener = new LogoutListener() {
            @Override
            public void onLogout() {
                //未登录时（如失效的 token 再次返回 45555）不再重复通知
                if (!isLogined) {
                    return;
                }
                isLogined = false;
                if (mainThreadCheckHandler != null) {
                    // Only cancels the pending heartbeat. lastTick is left as it is, so a later
                    // gameOnline(false) still reports the time counted since the last tick.
                    mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
                }
                logoutListener.onLogout();
            }
        };
    }

    /**
     * 设备激活上报
     */
    public void dataActive(Activity activity) {
        String imei = DeviceManager.getInstance().getImei(activity);
        if (TextUtils.isEmpty(imei)) {
            // TextUtils.isEmpty covers both null and "", so either case switches to UniqueIDUtil's
            // id.
            imei = UniqueIDUtil.getUniqueId(activity);
        }
        Map<String, Object> params = new HashMap<>();
        // An empty string is used when init has not run or the referer is null; referer_param is
        // the channel read at runtime.
        params.put("game_id", mGameParams == null ? "" : mGameParams.getGameId());
        params.put("referer", mGameParams == null || mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
        params.put("referer_param", StatisticsManager.getReferer(activity));
        params.put("ad_param", StatisticsManager.getAdParam(activity));
        params.put("device_imei", imei);
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("platform", "android");
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", NetWorkUtil.getNetworkType(activity));
        params.put("sdk_version", "4");
        post(activity, Constant.DATA_ACTIVE, params);
    }

    /**
     * 登录：上次是手机号/一键登录时先用保存的 token 自动登录，失败再显示登录框
     */
    public void login(final Context context, final CSCallback<LoginResponse> callback) {
        loginResponseCSCallback = callback;
        String token = (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
        // The token path runs only when the saved login type is "mobile" and a token exists.
        // logout writes "password", so the first login after a logout shows the dialog.
        if ("mobile".equals(SharedPreferenceUtil.getPreference(context, "login_type", "")) && !TextUtils.isEmpty(token)) {
            // On failure the wrapper opens the normal dialog with the original callback, so a
            // rejected token ends in a visible login screen instead of an error.
            CSCallback<LoginResponse> tokenCallback = new CSCallback<LoginResponse>() {
                @Override
                public void onSuccess(int code, LoginResponse data) {
                    callback.onSuccess(code, data);
                }

                @Override
                public void onFailure() {
                    showLoginDialog(context, callback);
                }
            };
            // This dialog is not shown here; it only runs login with empty account and password
            // strings and feeds the result to the wrapper.
            LoginDialog dialog = new LoginDialog(context);
            dialog.setmGameParams(mGameParams);
            dialog.setCallback(tokenCallback);
            dialog.setLoginCallback(tokenCallback);
            dialog.login(context, "", "");
            return;
        }
        showLoginDialog(context, callback);
    }

    private void showLoginDialog(Context context, CSCallback<LoginResponse> callback) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.setmGameParams(mGameParams);
        dialog.setCallback(callback);
        dialog.setLoginCallback(callback);
        dialog.show();
    }

    /**
     * 登录成功后开始在线时长心跳
     */
    public void checkLogin() {
        // Uses the context saved by init and starts the heartbeat only when isLogined is already
        // true.
        gameOnline(mContext, true);
    }

    public void doPay(Activity activity, CSGamePayInfo info, CSCallback<String> callback) {
        // A second doPay before the first resolves replaces both statics, so the earlier callback
        // is never called.
        payCallback = callback;
        payInfo = info;
        GDTSDKUtil.logAddToCart();
        PaymentDialog dialog = new PaymentDialog(activity);
        dialog.setPayInfo(info);
        // When a result was already taken, onPayFailure finds payCallback null and does nothing,
        // so the caller sees only one result.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                //支付页关闭时还没有结果，按支付失败（取消）处理
                onPayFailure();
            }
        });
        dialog.show();
    }

    /**
     * 支付页报告支付成功（可在任意线程调用），orderId 交给 doPay 的回调
     */
    public static void onPaySuccess(final String orderId) {
        // Posting to the main looper lets the JS bridge call this from its own thread and puts
        // success and failure into one queue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Taking and then clearing the callback on the main thread makes the first result
                // final; any later success or failure finds null and returns.
                CSCallback<String> callback = payCallback;
                if (callback == null) {
                    return;
                }
                payCallback = null;
                SharedPreferenceUtil.savePreference(mContext, "is_pay_already", "1");
                // Ad reporting runs only when GameParams enables it and an order is known. Its
                // exceptions are caught so they cannot block the callback.
                if (mGameParams != null && mGameParams.isSdk_pay_report_open() && payInfo != null) {
                    try {
                        GDTSDKUtil.pay(payInfo.getTotal_fee(), payInfo.getBody());
                        KuaishouSDKUtil.logPay(payInfo.getTotal_fee());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The success code is always 200, and the data is the orderId that the page
                // reported.
                callback.onSuccess(200, orderId);
            }
        });
    }

    /**
     * 支付页报告支付失败或取消（可在任意线程调用）
     */
    public static void onPayFailure() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Same take-and-clear step as onPaySuccess, so a cancel that follows a success is
                // ignored.
                CSCallback<String> callback = payCallback;
                if (callback == null) {
                    return;
                }
                payCallback = null;
                callback.onFailure();
            }
        });
    }

    /**
     * 角色上报（create / enter / levelup），同时保存角色和区服信息
     */
    public void reportRole(Activity activity, Entrydata data) {
        // Each value passes through text, so null fields are saved as "". reportDuration reads
        // cs__server_id and cs_role_id back, and logout clears them, so the key spellings must
        // stay identical.
        SharedPreferenceUtil.savePreference(activity, "cs_role_id", text(data.getRole_id()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_name", text(data.getRole_name()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_level", text(data.getRole_level()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_vip", text(data.getRole_vip()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_power", text(data.getRole_power()));
        SharedPreferenceUtil.savePreference(activity, "cs__server_id", text(data.getServiceId()));
        SharedPreferenceUtil.savePreference(activity, "cs_server_name", text(data.getServer_name()));
        SharedPreferenceUtil.savePreference(activity, "cs_create_role_time", text(data.getCreate_role_time()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_first_money", text(data.getRole_first_money()));
        SharedPreferenceUtil.savePreference(activity, "cs_role_total_money", text(data.getRole_total_money()));
        // roleParams puts the role fields into the map unchanged, so a null field stays null
        // there.
        post(activity, Constant.REPORT_ROLE, roleParams(activity, data));
    }

    /**
     * 进入游戏数据上报
     */
    public void enterdata(Activity activity, Entrydata data) {
        // Sends the same parameters as reportRole but saves nothing locally.
        post(activity, Constant.ENTER_DATA, roleParams(activity, data));
    }

    /**
     * 上线：上报并开始心跳；下线：停止心跳并上报本次未上报的在线时长
     */
    public void gameOnline(Context context, boolean online) {
        if (mainThreadCheckHandler == null) {
            return;
        }
        // Any pending heartbeat is cancelled first, so repeated calls never leave two checkTime
        // chains running.
        mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        if (online) {
            if (isLogined) {
                mainThreadCheckHandler.post(checkTimeRunnable);
            }
        } else if (lastTick > 0) {
            int seconds = tick(context);
            lastTick = 0;
            // Offline reports send status "0", while heartbeat reports send "1".
            reportDuration(context, "0", seconds);
        }
    }

    /**
     * 心跳：累计今日在线时长并上报；防沉迷开启时未成年（含未实名）用户超过 cs_game_time 分钟后禁止继续游戏
     */
    private void checkTime() {
        // A logged-out state, a missing context or a limit dialog still on screen ends the chain
        // here without a reschedule.
        if (!isLogined || mContext == null || (limitDialog != null && limitDialog.isShowing())) {
            return;
        }
        // On the first run after the clock was off, tick adds 0 seconds and only starts timing, so
        // that report carries duration 0.
        int seconds = tick(mContext);
        reportDuration(mContext, "1", seconds);
        int played = (int) SharedPreferenceUtil.getPreference(mContext, "cs_play_seconds", 0);
        // An age that was never saved reads as 0, which counts as under 18 below.
        int age = (int) SharedPreferenceUtil.getPreference(mContext, "cs_user_age", 0);
        int gameTime = (int) SharedPreferenceUtil.getPreference(mContext, "cs_game_time", 0);
        L.i(TAG, "在线时长(秒)：" + played + " 年龄：" + age + " 可玩(分钟)：" + gameTime);
        // Example: cs_game_time 90 allows 5400 seconds, so with anti-addiction on and age 16, the
        // run whose total reaches 5400 stops. A gameTime of 0 turns the limit off.
        if ("1".equals(SharedPreferenceUtil.getPreference(mContext, "antiAddictionOpen", "")) && age < 18
                && gameTime > 0 && played >= gameTime * 60) {
            // Runs before the dialog. Because tick ran moments earlier, this sends a closing
            // report of about 0 seconds and clears lastTick.
            gameOnline(mContext, false);
            limitDialog = new CertificationNotAgeDialog(mContext);
            limitDialog.setCancelable(false);
            limitDialog.show();
            return;
        }
        // Rescheduling only at the end means a run that stopped above never queues another.
        mainThreadCheckHandler.postDelayed(checkTimeRunnable, CHECK_TIME);
    }

    /**
     * 把上次计时到现在的秒数加到今日（按用户）在线时长，返回本次加的秒数
     */
    private int tick(Context context) {
        long now = SystemClock.elapsedRealtime();
        // Whole seconds since the last tick, truncated: lastTick 100000 and now 160500 give 60.
        // With lastTick at 0 the result is 0 and the clock just starts.
        int seconds = lastTick > 0 ? (int) ((now - lastTick) / 1000) : 0;
        lastTick = now;
        // The key joins today's date with userName, so a new day or a different user restarts the
        // total from zero; a null userName is joined as the text "null".
        String day = DateUtil.getDate() + userName;
        int played = 0;
        if (day.equals(SharedPreferenceUtil.getPreference(context, "cs_play_day", ""))) {
            played = (int) SharedPreferenceUtil.getPreference(context, "cs_play_seconds", 0);
        }
        SharedPreferenceUtil.savePreference(context, "cs_play_day", day);
        // The total is saved on every tick, including at pauses, so it persists between
        // heartbeats.
        SharedPreferenceUtil.savePreference(context, "cs_play_seconds", played + seconds);
        return seconds;
    }

    private void reportDuration(Context context, String status, int seconds) {
        Map<String, Object> params = new HashMap<>();
        // Server and role ids come from what reportRole saved, so they are "" before any role
        // report.
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id", mGameParams == null ? "" : mGameParams.getGameId());
        params.put("server_id", SharedPreferenceUtil.getPreference(context, "cs__server_id", ""));
        params.put("role_id", SharedPreferenceUtil.getPreference(context, "cs_role_id", ""));
        params.put("status", status);
        params.put("duration", seconds);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        post(context, Constant.GAME_ONLINE, params);
    }

    /**
     * 注销：下线、清除登录信息和角色信息、隐藏悬浮窗，然后通知调用方
     */
    public void logout(Context context, AccountManagerFragment.AccountManagerListener logoutListener) {
        // Goes offline first, while userName and the saved role and server ids are still set, so
        // the final duration is credited to this user with the right ids.
        gameOnline(context, false);
        isLogined = false;
        userName = null;
        user_id = null;
        FloatMenuManager.getInstance().hideFloatMenu();
        // Writing "password" disables the token auto-login path for the next login call.
        SharedPreferenceUtil.savePreference(context, "login_type", "password");
        // Clears js_zone_id and every key that reportRole writes; accessToken is not touched.
        String[] keys = {"js_zone_id", "cs_role_id", "cs_role_name", "cs_role_level", "cs_role_vip", "cs_role_power",
                "cs__server_id", "cs_server_name", "cs_create_role_time", "cs_role_first_money", "cs_role_total_money"};
        for (String key : keys) {
            SharedPreferenceUtil.savePreference(context, key, "");
        }
        // Sent before the caller's listener is notified.
        context.sendBroadcast(new Intent("com.cs.csgamesdk.logout"));
        if (logoutListener != null) {
            logoutListener.onLogoutListener();
        }
    }

    public void onResume(Context context) {
        if (context instanceof Activity) {
            KuaishouSDKUtil.kuaishouOnResume((Activity) context);
        }
        GDTSDKUtil.logStartApp(context);
        // Removing and then posting keeps a single heartbeat chain. The first run after a pause
        // adds 0 seconds because onPause reset lastTick.
        if (isLogined && mainThreadCheckHandler != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
            mainThreadCheckHandler.post(checkTimeRunnable);
        }
    }

    public void onPause(Context context) {
        if (context instanceof Activity) {
            KuaishouSDKUtil.kuaishouOnPause((Activity) context);
        }
        //切到后台不计时
        if (mainThreadCheckHandler != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
        // Adds the foreground seconds to the local total without sending a report, then stops the
        // clock so background time is not counted.
        if (lastTick > 0) {
            tick(context);
            lastTick = 0;
        }
    }

    public void onDestroy(Context context) {
        gameOnline(context, false);
    }

    /**
     * 退出确认框：确定 → onSuccess，取消 → onFailure
     */
    public void quit(final Context context, final CSCallback<String> callback) {
        // Only the confirm button ends timing; cancelling leaves the heartbeat running.
        new AlertDialog.Builder(context).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gameOnline(context, false);
                callback.onSuccess(200, "");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onFailure();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out of the dialog counts the same as pressing cancel.
                callback.onFailure();
            }
        }).show();
    }

    private Map<String, Object> roleParams(Context context, Entrydata data) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id", mGameParams == null ? "" : mGameParams.getGameId());
        params.put("username", text(userName));
        params.put("report_type", data.getReport_type());
        params.put("role_id", data.getRole_id());
        params.put("role_name", data.getRole_name());
        params.put("role_level", data.getRole_level());
        params.put("role_vip", data.getRole_vip());
        params.put("role_power", data.getRole_power());
        params.put("role_first_money", data.getRole_first_money());
        params.put("role_total_money", data.getRole_total_money());
        params.put("server_id", data.getServiceId());
        params.put("server_name", data.getServer_name());
        params.put("create_role_time", data.getCreate_role_time());
        params.put("cp_sign", data.getCp_sign());
        params.put("cp_timestamp", data.getCp_timestamp());
        return params;
    }

    private static void post(Context context, final String url, Map<String, Object> params) {
        // Fire-and-forget: results are only logged with the url, and nothing is retried.
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, url, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                L.i(TAG, url + " → " + response);
            }

            @Override
            public void onCancel() {
                L.e(TAG, url + " 请求失败");
            }
        });
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
