/*
 * Wraps the TurboAgent reporting SDK. init reads an app id and an app name from sdk.properties
 * through getProperties. It starts the agent with the given channel only when all three are
 * present. The static OPEN flag set by init gates every event method, so activation, registration,
 * payment, role, level and page events reach TurboAgent only after a successful init.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class KuaishouSDKUtil {

    /**
     * Written only by init: false until it succeeds, and reset to false by any later init with a
     * missing value.
     */
    public static boolean OPEN = false;

    //初始化SDK
    public static void init(Context context ,String channel){
        String appid = getProperties(context,"kuaishou_appid");
        String appName = getProperties(context,"kuaishou_appName");
        if(TextUtils.isEmpty(appid) ||TextUtils.isEmpty(appName) ||TextUtils.isEmpty(channel)){
            Log.e("stat","kuaishou init  null");
            OPEN = false;
            return;
        }

        Log.e("stat","kuaishou init not null");
        OPEN = true;
        
        // Receives the already decrypted app id and name, plus the caller's channel unchanged.
        // Debug mode is switched off.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appid)
                .setAppName(appName)
                .setAppChannel(channel)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return "";
                    }
                })
                .setEnableDebug(false)
                .build());
        System.out.println("KUAISHOU SDK init success");
    }

    //激活
    public static void logAppActive(){
        if(OPEN){
            Log.e("stat","kuaishou logAppActive");
            TurboAgent.onAppActive();
        }
    }

    //注册上报
    public static void logRegister(){
        if(OPEN){
            Log.e("stat","kuaishou logRegister");
            TurboAgent.onRegister();
        }
    }

    //付款上报
    public static void logPay(String payMoney) {
        if(OPEN){
            Log.e("stat","kuaishou pay");
            // The amount is parsed as a double and passed without conversion, unlike the GDT
            // helper, which converts to cents. A non-numeric string makes parseDouble throw here.
            TurboAgent.onPay(Double.parseDouble(payMoney));
        }
    }

    //创建角色上报
    public static void logCreateRole(String roleName){
        if(OPEN){
            Log.e("stat","kuaishou createRole");
            TurboAgent.onGameCreateRole(roleName);
        }
    }

    //等级上报
    public static void logLevelUp(int level) {
        if(OPEN){
            Log.e("stat","kuaishou logLevelUp");
            // The level is forwarded unchanged, with no range check.
            TurboAgent.onGameUpgradeRole(level);
        }
    }

    //页面恢复
    public static void kuaishouOnResume(Activity activity){
        if(OPEN){
            Log.e("stat","kuaishou kuaishouOnResume");
            // Forwards the activity's resume to TurboAgent, and does nothing until init has
            // succeeded.
            TurboAgent.onPageResume(activity);
        }
    }
    //页面暂停
    public static void kuaishouOnPause(Activity activity){
        if(OPEN){
            Log.e("stat","kuaishou kuaishouOnPause");
            // Forwards the activity's pause, with the same OPEN gate as kuaishouOnResume.
            TurboAgent.onPagePause(activity);
        }
    }

    /** 读取并解密sdk.properties中的配置*/
    public static String getProperties(Context context,String key) {
        // Returns the decrypted value for key, or null when the asset cannot be read or the
        // trimmed value is empty. The asset is reopened on every call, so init reads it twice.
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        if (!TextUtils.isEmpty(pro.getProperty(key, "").trim())) {
            String value = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
            return value;
        }
        return null;
    }
}
