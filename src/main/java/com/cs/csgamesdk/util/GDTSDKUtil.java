/*
 * Wraps the GDTAction reporting SDK. init reads two encrypted values from the sdk.properties
 * asset, decrypts them through DecryptUtil, and starts the SDK only when both values and the
 * channel are present. The static OPEN flag records that outcome and gates every reporting method,
 * so events sent before init or after a failed init are dropped without notice.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDKUtil {

    /**
     * Written only by init, so readers see false until a successful init has run.
     */
    public static boolean OPEN = false;

    //初始化广点通SDK
    public static void init(Context context ,String channel){
        Log.e("stat","GDT channel  ========="+channel);
        String appid = GDTSDKUtil.getDmpAppid(context);
        String appkey = GDTSDKUtil.getDmpAppkey(context);

        // Any missing value switches reporting off again, even if an earlier init had turned it
        // on.
        if(TextUtils.isEmpty(appid) ||TextUtils.isEmpty(appkey) ||TextUtils.isEmpty(channel)){
            Log.e("stat","GDT init  null");
            OPEN = false;
            return;
        }

        Log.e("stat","GDT init not null");
        OPEN = true;

        GDTAction.init(context, appid, appkey, ChannelType.CHANNEL_TENCENT, channel);

        System.out.println("GDT init success");
    }

    //注册上报
    public static void logRegister(Context context){
        if(OPEN){
            Log.e("stat","register");
            GDTAction.logAction("REGISTER");
        }
    }

    //付款上报
    public static void pay(String payMoney, String productName) {
        if(OPEN){
            Log.e("stat","pay");
            try {
                JSONObject actionParam = new JSONObject();
                // The decimal amount is multiplied by 100 and rounded to an int: "6" gives 600
                // and "19.99" gives 1999.
                actionParam.put("value", (int) Math.round(Double.parseDouble(payMoney) * 100));//分
                actionParam.put("name", productName);
                GDTAction.logAction("PURCHASE", actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //SDK的DMP 启动上报
    public static void logStartApp(Context context){
        if(OPEN){
            Log.e("stat","onResume");
            GDTAction.logAction("START_APP");
        }
    }

    //加入购物车
    public static void logAddToCart(){
        if(OPEN){
            Log.e("stat","logAddToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }


    /** 获取广点通appid*/
    private static String getDmpAppid(Context context) {
        // The asset is loaded again on every call, so init reads it twice. A missing or unreadable
        // asset gives null, which makes init turn reporting off.
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        // A value that is only whitespace counts as absent, so it is never passed to DecryptUtil.
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppID", "").trim())) {
            String dmpAppID = DecryptUtil.decrypt(pro.getProperty("dmpAppID", "").trim());
            return dmpAppID;
        }
        return null;
    }

    /** 获取广点通key*/
    private static String getDmpAppkey(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        // The same trim-and-decrypt rule as for dmpAppID, applied to the dmpAppkey entry.
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppkey", "").trim())) {
            String dmpAppkey = DecryptUtil.decrypt(pro.getProperty("dmpAppkey", "").trim());
            return dmpAppkey;
        }
        return null;
    }

}
