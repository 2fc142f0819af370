/*
 * Runs a remote-config check and a payment-route check for a channel login or payment.
 * getLoginInfo posts a filter request and fills the map it returns, then reports SUCCESS_CODE or
 * FAIL_CODE through the callback. triggerWay must only receive that map after SUCCESS_CODE,
 * because it unboxes the stored numbers and an empty map fails there. triggerWay then posts a pay
 * request and, when the amount, time, version and pay-count rules all pass, opens
 * JSMasterWebviewActivity with a built payment URL. trigger and getInfo report FAIL_CODE on every
 * path.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterTriggerCallBack;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterPayWay;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.widget.JSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterUtil {
    private static final int CREATE_FAIL_CODE = -1;
    private static final int FAIL_CODE = 2;
    private static final int SUCCESS_CODE = 1;

    /**
     * Written by each successful getLoginInfo parse and copied into the result map, so the last
     * response overwrites it.
     */
    private static boolean isContrastTimeReturn;
    private static String orderid = "";

    public static void setUserName(Context context, String userName) {
        AppPreference.getInstance(context).setUserName(userName);
    }


    /**
     * 登陆2，渠道sdk登陆成功后走的调用（触发机制）
     */
    public static void trigger(final Context context, final String channelName, final String userName, final Long registerTime, final int pay_times, final JSMasterCpPayInfo masterCpPayInfo, final JSMasterTriggerCallBack callBack) {

        if (!"1".equals(ConfigUtil.getSWP(context))) {
            callBack.onFinish(FAIL_CODE);
            return;
        }
        // Reached only when the switch reads "1", and the callback still gets FAIL_CODE, so
        // callers see the same code on both paths.
        callBack.onFinish(FAIL_CODE);

    }


    /**
     * 登陆4，渠道sdk登陆成功后走的调用（触发机制）
     */
    public static void getInfo(final Context context, final String channelName, final JSMasterGotUserInfo csMasterGotUserInfo, final JSMasterTriggerCallBack callBack) {

        if (!"1".equals(ConfigUtil.getSWP(context))) {
            callBack.onFinish(FAIL_CODE);
            return;
        }
        callBack.onFinish(FAIL_CODE);
    }


    /**
     * 异步拉取配置填入返回的 map；填好后回调 SUCCESS_CODE，之前 map 为空；失败回调 FAIL_CODE
     */
    public static Map<String, Object> getLoginInfo(Context context, final String channelName,Long registerTime, final JSMasterTriggerCallBack callBack){

        // The caller gets this same instance back before the response is handled. All five keys
        // are put together just before SUCCESS_CODE, so the map holds either every key or none.
        final Map<String, Object> LoginInfoMap = new HashMap<>();

        String switchUrl = JSMasterHttp.URL_SWITCH_PAY;
        Map<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channelName);
        JSMasterAsyTask.newInstance().doPost(switchUrl, map, new JSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray json_s = new JSONArray(response);
                            JSONObject jsonObject = null;
                            // A non-matching entry resets jsonObject to null and a match breaks
                            // with it kept, so after the loop null means no entry matched,
                            // including an empty array.
                            for (int i = 0; i < json_s.length(); i++) {//遍历所有游戏，根据gameid判断
                                jsonObject = json_s.getJSONObject(i);
                                String gameID = jsonObject.getString("title");
                                if (gameID.equals(ConfigUtil.getAppgameAppId(context))) {
                                    break;
                                } else {
                                    jsonObject = null;
                                }
                            }

                            if (null == jsonObject) {
                                callBack.onFinish(FAIL_CODE);
                                return;
                            }

                            //click or order
                            final String isSwitch = jsonObject.getString("url");
                            // getString throws JSONException on a missing key and Integer.valueOf
                            // throws NumberFormatException on non-numeric text; both land in the
                            // catch and report FAIL_CODE.
                            final int maxAmount = Integer.valueOf(jsonObject.getString("thumb"));
                            final String status = jsonObject.getString("title");
                            final Long curTime = Long.valueOf(jsonObject.getString("timestamp"));
                            final String version = jsonObject.getString("ext2");//截止版本  low version code  0
                            final int set_times;
                            // An empty "ext3" means a pay-count limit of 0, which triggerWay's
                            // check set_times > paytimes can never fail.
                            if (TextUtils.isEmpty(jsonObject.getString("ext3"))) {
                                set_times = 0;
                            } else {
                                set_times = Integer.valueOf(jsonObject.getString("ext3")); //截止次数     set pay times 0
                            }

                            // With no "ext1" the time rule counts as met. Otherwise it is met when
                            // the elapsed time exceeds ext1: timestamp 1000, registerTime 400 and
                            // ext1 500 give 600 > 500, so true.
                            if (TextUtils.isEmpty(jsonObject.getString("ext1"))) {
                                isContrastTimeReturn = true;
                            } else {
                                final Long contrastTime = Long.valueOf(jsonObject.getString("ext1"));
                                // 对比时间，超时
                                isContrastTimeReturn = ((curTime - registerTime) > contrastTime) ? true : false;
                            }

                            LoginInfoMap.put("isSwitch", isSwitch);
                            LoginInfoMap.put("maxAmount", maxAmount);
                            LoginInfoMap.put("version", version);
                            LoginInfoMap.put("isContrastTimeReturn", isContrastTimeReturn);
                            LoginInfoMap.put("set_times", set_times);
                            callBack.onFinish(SUCCESS_CODE);

                        } catch (JSONException | NumberFormatException e) {
                            Log.e("tag", "解析错误");
                            callBack.onFinish(FAIL_CODE);
                        }
                    }

                    @Override
                    public void onCancel() {
                        callBack.onFinish(FAIL_CODE);
                    }
                }
        );

        return LoginInfoMap;
    }


    public static void triggerWay(final Map<String, Object> map, final Context context, final String userName, final String channelName, final int pay_times, final JSMasterCpPayInfo masterCpPayInfo, final JSMasterTriggerCallBack callBack) {
        final String isSwitch = (String) map.get("isSwitch");
        final int maxAmount = (Integer) map.get("maxAmount");
        final boolean timeCompare = (boolean) map.get("isContrastTimeReturn");
        final String version = (String) map.get("version");
        final Integer set_times = (Integer) map.get("set_times");
        // Only the value "click" goes on to the pay request; any other value reports FAIL_CODE.
        if (isSwitch.equals("click")) {
            JSMasterPayWay payChannel = new JSMasterPayWay(context, channelName, masterCpPayInfo, null);
            JSMasterAsyTask.newInstance().doPost(JSMasterHttp.getUrlPay(), payChannel.build(), new JSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // A status other than "0" reports FAIL_CODE; "checksum" is read as the
                        // amount compared with maxAmount.
                        if (jsonObject.getString("status").equals("0")) {
                            final Float money = Float.valueOf(jsonObject.getString("checksum"));
                            // 充值次数
                            int paytimes = 0;
                            // A missing or zero "times" leaves paytimes at 0.
                            if(jsonObject.has("times")){
                                if (jsonObject.getString("times") == null || jsonObject.getInt("times") == 0) {
                                    paytimes = 0;
                                } else {
                                    paytimes = jsonObject.getInt("times");
                                }
                            }

                            // The amount must reach maxAmount. With maxAmount 100, an amount of
                            // 100 passes through the equality branch and 99.5 reports FAIL_CODE.
                            if (money > maxAmount || (money == maxAmount)) {
                                if (timeCompare) {
                                    // Fails when a cutoff version is set and the app's version
                                    // code is above it (cutoff "10", app 12), or when the required
                                    // count exceeds the recorded one (set_times 3, paytimes 2).
                                    // With paytimes 3 it goes on to the web page.
                                    if ((!TextUtils.isEmpty(version) && DevicesUtil.getVersionCode(context) > Integer.valueOf(version)) || (set_times > paytimes)) {
                                        callBack.onFinish(FAIL_CODE);
                                    } else {
                                        // Every value is passed through encodeParam, so spaces and
                                        // reserved characters are percent-encoded before they join
                                        // the query string.
                                        String mTransferUrl = "https://s.pay.example/pay.php?username=" + encodeParam(userName) +
                                                "&amount=" + encodeParam(String.valueOf(masterCpPayInfo.getAmount())) + "&gid=" + encodeParam(String.valueOf(ConfigUtil.getAppgameAppId(context))) + "&_server=" + encodeParam(String.valueOf(masterCpPayInfo.getZoneId())) +
                                                "&union=1&extra_info=" + encodeParam(String.valueOf(masterCpPayInfo.getExtraData())) + "&cp=" + encodeParam(channelName);

                                        //先跳到浏览器
                                        Intent intent = new Intent(context, JSMasterWebviewActivity.class);
                                        // The same order fields also go to the activity as a JSON
                                        // string in the "param" extra, next to the full URL and
                                        // the channel.
                                        JSONObject object = new JSONObject();
                                        object.put("userName", userName);
                                        object.put("amount", masterCpPayInfo.getAmount());
                                        object.put("zoneId", masterCpPayInfo.getZoneId());
                                        object.put("extra_info", masterCpPayInfo.getExtraData());

                                        intent.putExtra("url", mTransferUrl);
                                        intent.putExtra("param", object.toString());
                                        intent.putExtra("channel", channelName);
                                        context.startActivity(intent);

                                        callBack.onFinish(SUCCESS_CODE);
                                    }
                                } else {
                                    callBack.onFinish(FAIL_CODE);
                                }
                            } else {
                                callBack.onFinish(FAIL_CODE);
                            }
                        } else {
                            callBack.onFinish(FAIL_CODE);
                        }
                    } catch (JSONException e) {
                        callBack.onFinish(FAIL_CODE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    callBack.onFinish(FAIL_CODE);
                }
            });
        } else {
            callBack.onFinish(FAIL_CODE);
        }
    }


    /**
     * Compares the calling thread with the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static String encodeParam(String value) {
        // A null value becomes the literal text "null" rather than an empty parameter.
        return value == null ? "null" : Uri.encode(value);
    }


}
