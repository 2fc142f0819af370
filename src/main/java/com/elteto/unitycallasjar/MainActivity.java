/*
 * Hosts the Unity player and bridges it to native helpers and third-party SDKs. onCreate records
 * privacy consent with LebianSdk, lets the Unity base class start, then hands this activity to
 * each helper class's Init. Most public methods are one-line forwards to static instance fields
 * (GameSDK.oGameSDk, Tools.oTools, the two notch helpers, LoadAndInstallApk, CloudClinkSDK,
 * PhoneLogin) or to LebianSdk. Lifecycle, result, permission and key callbacks are relayed to
 * GameSDK.oGameSDk. ShowSplash and HideSplash share bgView through the main looper, and Lebian
 * download callbacks report to Unity with UnitySendMessage.
 */
package com.elteto.unitycallasjar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.excelliance.lbsdk.IDownloadFullResCallback;
import com.excelliance.lbsdk.IDownloadProportionCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity{
    /**
     * Splash image laid over the Unity view; it is set and cleared only inside runnables posted to
     * the main looper, so ShowSplash and HideSplash never race on it.
     */
    private ImageView bgView = null;

    /**
     * Set to this in onCreate and returned by GetMainActivity, so it is null before onCreate has
     * run.
     */
    private MainActivity mMainActivity = null;

    /**
     * Filled from getAssets in onCreate and left public so other classes can read assets through
     * this activity.
     */
    public AssetManager assetManager;

    private static String TAG = "KK_ASMainActivity";
 
    @Override protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-----onCreate: ");

        Log.d(TAG, "-----privacyIsChecked:1 ");
        // Runs before super.onCreate, so Lebian has the consent flag before the Unity base class
        // sets up its player.
        LebianSdk.setPrivacyChecked(getApplication());//隐私协议 莱比接口
        Log.d(TAG, "-----privacyIsChecked:2 ");

        super.onCreate(savedInstanceState);
        mMainActivity = this;

        assetManager = getAssets();

        // Every helper receives this activity here; the forwarding methods below read static
        // instance fields on these classes, so those calls assume onCreate has already completed.
        Tools.Init(this);
        NotchScreenManager.Init(this);
        NotchScreenTool.Init(this);
        LoadAndInstallApk.Init(this);
        MgrPay.Init(this);
        GameSDK.Init(this);
    }

    public void ShowSplash() {
        // Unity calls from its player thread: the view is built and added on the UI thread, in
        // order with HideSplash.
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                // The ImageView is built with Unity's current activity as its Context rather than
                // with this.
                Activity currentActivity = UnityPlayer.currentActivity;

                bgView = new ImageView(currentActivity);
                bgView.setBackgroundResource(R.drawable.app_icon);
                bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                // FIT_XY stretches the icon to the view's full bounds, and the view is added as a
                // child on top of the player's content.
                mUnityPlayer.addView(bgView);
            }
        });
    }

    /*! GameSDK Callback*/
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameSDK sees the result after the base class has handled it.
        GameSDK.oGameSDk.onActivityResult(this, requestCode, resultCode, data);

        Log.d(TAG, "-----onActivityResult: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.oGameSDk.onNewIntent(this, intent);

        Log.d(TAG, "-----onNewIntent: ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDK.oGameSDk.onConfigurationChanged(this, newConfig);

        Log.d(TAG, "-----onConfigurationChanged: ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSDK.oGameSDk.onSaveInstanceState(this, outState);

        Log.d(TAG, "-----onSaveInstanceState: ");
    }

    @Override
    protected void onStart() {
        // GameSDK is told before super.onStart, unlike onDestroy, where the call to GameSDK comes
        // before super as well but after a log line.
        GameSDK.oGameSDk.onStart(this);

        super.onStart();

        // The Unity player is resumed explicitly, and focus is then reported as gained.
        mUnityPlayer.resume();
        // Calling the override rather than mUnityPlayer directly means super,
        // GameSDK.onWindowFocusChanged(true) and the log line all run here too.
        onWindowFocusChanged(true);

        Log.d(TAG, "-----onStart: ");
    }

    @Override
    protected void onResume() {
        GameSDK.oGameSDk.onResume(this);

        super.onResume();

        // Goes straight to the player, so GameSDK is not notified of focus from onResume.
        mUnityPlayer.windowFocusChanged(true);

        Log.d(TAG, "-----onResume: ");

    }

    @Override
    protected void onPause() {
        GameSDK.oGameSDk.onPause(this);

        super.onPause();

        Log.d(TAG, "-----onPause: ");
    }

    @Override
    protected void onStop() {
        GameSDK.oGameSDk.onStop(this);

        super.onStop();

        Log.d(TAG, "-----onStop: ");
    }

    @Override
    protected void onRestart() {
        GameSDK.oGameSDk.onRestart(this);

        super.onRestart();

        Log.d(TAG, "-----onRestart: ");
    }

    @Override
    protected void onDestroy() {
        // Logged under a separate tag from TAG, before GameSDK tears down.
        Log.d("MainActivity", "*********************MainActivity:onDestroy");

        GameSDK.oGameSDk.onDestroy(this);

        super.onDestroy();

        Log.d(TAG, "-----onDestroy: ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the BACK key's ACTION_DOWN is taken: it goes to onBackPressed and returns false
        // without reaching super, so the Unity player never sees it; BACK's ACTION_UP and every
        // other key pass to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            onBackPressed();
            return  false;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish of the activity does not happen
        // here; GameSDK alone handles the back action.
        GameSDK.oGameSDk.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameSDK.oGameSDk.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "-----onWindowFocusChanged: " + (hasFocus ? "true" : "false"));
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach GameSDK after the base class has processed them.
        GameSDK.oGameSDk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        Log.d(TAG, "-----onRequestPermissionsResult: ");
    }

// !1. Main--------------------------------------------------------------------------------------------------------/!

    public void InitBstQuickVerifyApiSDK(){
        Log.d("kk", "InitBstQuickVerifyApiSDK: ");
    // Login helper calls go through PhoneLogin.oPhoneLogin, which this activity never initializes
    // in onCreate.
    PhoneLogin.oPhoneLogin.InitBstQuickVerifyApiSDK();
    }

 public  void GetQuickLoginToken()//获取一次性登录加密token 用于一键登录 Key
     {
         Log.d("kk", "GetQuickLoginToken: ");
     PhoneLogin.oPhoneLogin.GetQuickLoginToken();
 }

    public void GetQuickVerifyToken()//获取短信验证码 Key
     {
         Log.d("kk", "GetQuickVerifyToken: ");
     PhoneLogin.oPhoneLogin.GetQuickVerifyToken();
     }

    public void QuitApp(int nType) {
        Log.d("QuitApp:", "nType" + nType);
         // nType is passed through unchanged; its meaning is defined by GameSDK.
         GameSDK.oGameSDk.QuitApp(nType);
     }

    public int GetIntegerXML(){

        // Stays 0 when the package lookup throws, and Bundle.getInt also yields 0 when the key is
        // absent, so 0 is the fallback result.
        int appId = 0;
        Log.d(TAG, "GetIntegerXML1: ");
        try {
            Log.d(TAG, "GetIntegerXML2: ");
            ApplicationInfo appInfo = this.getApplication().getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            Log.d(TAG, "GetIntegerXML3: ");
            // Reads the application-level meta-data entry under this fixed key as an int.
            appId = appInfo.metaData.getInt("JS_APPGAME_APPID");
            Log.d(TAG, "GetIntegerXML4: ");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "GetIntegerXMLExp: ");
            e.printStackTrace();
        }
        Log.d(TAG, "GetIntegerXMLend: ");

        return appId;
    }

        //获取动态key 值
    public String GetXmlClientId(String metaDataKey) {
        // Same lookup as GetIntegerXML but with a caller-chosen key; the value is read as an int.
        int clientId = 0;

        try {
            ApplicationInfo appInfo = this.getApplication().getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            clientId = appInfo.metaData.getInt(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returned as decimal text, for example 12345 becomes "12345", and a missing key or failed
        // lookup becomes "0".
        return "" + clientId;
    }

    public void RestartApp()
    {
        // The launch intent with CLEAR_TOP is handed to startActivity first, and the current
        // process is killed only afterwards.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void ChangeAppBrightness(int nBrightness) {
        Tools.oTools.changeAppBrightness(nBrightness);
    }

    public int CheckAppInstallByUrl(String url) {
        return Tools.oTools.CheckAppInstallByUrl(url);
    }

    public String CloudClickSDKGetLocalIp() {
        return CloudClinkSDK.oCloudClinkSDK.GetLocalIp();
    }

    public int CloudClickSDKIsEmulator() {
        return CloudClinkSDK.oCloudClinkSDK.IsEmulator();
    }

    public int CloudClickSDKUserStart(String userId) {
        return CloudClinkSDK.oCloudClinkSDK.UserStart(userId);
    }

    public void CloudClinkSDKStop() {
        CloudClinkSDK.oCloudClinkSDK.Stop();
    }

    public void DownloadGame(String url, String name) {
        LoadAndInstallApk.oLoadAndInstallApk.DownloadGame(url,name);
    }

    public void ExitGame() {
        GameSDK.oGameSDk.ExitGame();
    }

    /**
     * The annotation is a lint-time requirement only; nothing here checks the SDK level before
     * forwarding.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public int GetAndroidPHeight() {
        return NotchScreenManager.oNotchScreenManager.getAndroidPHeight();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public int GetAndroidPHeight_Old() {
        return NotchScreenTool.oNotchScreenTool.getAndroidPHeight();
    }

    /**
     * The parameter i is not used; the brightness comes from Tools alone.
     */
    public int GetAppBrightness(int i) {
        return Tools.oTools.getAppBrightness();
    }

    public MainActivity GetMainActivity() {
        // Returns the instance stored in onCreate, which is the same object as this once created.
        return mMainActivity;
    }

    public int[] GetMonitorBatteryState() {
        return Tools.oTools.GetMonitorBatteryState();
    }

    public int GetNetworkState() {
        return Tools.oTools.getNetworkState();
    }

    public int[] GetNotchSize() {
        return NotchScreenManager.oNotchScreenManager.getNotchSize();
    }

    public int[] GetNotchSize_Old() {
        return NotchScreenTool.oNotchScreenTool.getNotchSize();
    }

    public String[] GetObtainWifiInfo() {
        return Tools.oTools.GetObtainWifiInfo();
    }

    public void HideSplash() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                // The null check makes a second HideSplash, or one without a prior ShowSplash, do
                // nothing.
                if (bgView != null) {
                    mUnityPlayer.removeView(bgView);
                    bgView = null;
                }
            }
        });
    }

    public void InstallApk() {
        LoadAndInstallApk.oLoadAndInstallApk.InstallApk();
    }

    public boolean IsNotch() {
        return NotchScreenManager.oNotchScreenManager.isNotch();
    }

    public boolean IsNotchSupportVersion() {
        return NotchScreenManager.oNotchScreenManager.isNotchSupportVersion();
    }

    public boolean IsNotchSupportVersion_Old() {
        return NotchScreenTool.oNotchScreenTool.isNotchSupportVersion();
    }

    public boolean IsNotch_AndroidP() {
        return NotchScreenManager.oNotchScreenManager.isNotch_AndroidP();
    }

    public boolean IsNotch_AndroidP_Old() {
        return NotchScreenTool.oNotchScreenTool.isNotch_AndroidP();
    }

    public boolean IsNotch_Old() {
        return NotchScreenTool.oNotchScreenTool.isNotch();
    }

    public void LeBianCloseLeBianDownload() {
        LebianSdk.closeDownload(this);
    }

    public void LeBianDownloadFullRes(boolean flag) {
        // flag is passed straight to Lebian; the outcome arrives asynchronously through the
        // callback rather than as a return value.
        LebianSdk.downloadFullRes(this, flag, new IDownloadFullResCallback() {
            @Override
            public void onDownloadResult(int result) {
                // The int result is sent as text to the Unity object AndroidSDKListener, method
                // OnLBSDKDownFullResCB, so a result of 1 arrives as "1".
                UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLBSDKDownFullResCB", "" + result);
            }
        });
    }

    public long LeBianGetCurrentDLSize() {
        return LebianSdk.getCurrentDlSize(this);
    }

    public void LeBianGetDownloadProportion() {
        // Returns nothing itself; the proportion is delivered later through the callback.
        LebianSdk.getDownloadProportion(this, new IDownloadProportionCallback() {
            @Override
            public void onDownloadProportion(int proportion) {
                // Sent as decimal text, for example 45 becomes "45", to
                // OnLBSDKDownloadProportionCB on AndroidSDKListener.
                UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLBSDKDownloadProportionCB", "" + proportion);
            }
        });
    }

    public String LeBianGetResCachePath() {
        return LebianSdk.getResCachePath(this);
    }

    public long LeBianGetTotalSize(boolean flag) {
        return LebianSdk.getTotalSize(this, flag);
    }

    public boolean LeBianIsDownloadFinished() {
        return LebianSdk.isDownloadFinished(this);
    }

    public boolean LeBianIsSmallPkg() {
        return LebianSdk.isSmallPkg(this);
    }

    public void LeBianOpenDownload() {
        LebianSdk.openDownload(this);
    }

    public void LeBianSetResExtracting(boolean extracting) {
        LebianSdk.setResExtracting(this, extracting);
    }

    public int LeBianSingleFileDownload(String file) {
        return LebianSdk.singleFileDownload(this, file);
    }

    public void LeBianTwiceLoad() {
        LebianSdk.twiceLoad(this);
    }

    public byte[] LoadBytes(String path) {
        // Both byte loaders pass the path through unchanged and return whatever Tools returns.
        return Tools.oTools.LoadBytes(path);
    }

    public byte[] LoadFile(String path) {
        return Tools.oTools.LoadFile(path);
    }

    public void MasterSDKDestroySDK()
    {
        GameSDK.oGameSDk.destroySDK();
    }

    public void MasterSDKDoPayBySDK(String cpPayInfoJson)
    {
        GameSDK.oGameSDk.doPayBySDK(cpPayInfoJson);
    }

    public String MasterSDKGetChannelName()
    {
       return GameSDK.oGameSDk.getChannelName();
    }

    public void MasterSDKGetUserAge()
    {
        GameSDK.oGameSDk.getUserAge();
    }

    public boolean MasterSDKHadUserCenter()
    {
        return GameSDK.oGameSDk.hadUserCenter();
    }

    public void MasterSDKLogin()
    {
        GameSDK.oGameSDk.login();
    }

    public void MasterSDKLogout()
    {
        GameSDK.oGameSDk.logout();
    }

    public void MasterSDKOnCheckUpdate()
    {
        GameSDK.oGameSDk.onCheckUpdate();
    }

    public  String MasterSDKOnGetMemberInfo() {
       return GameSDK.oGameSDk.onGetMemberInfo();
    }

    public void MasterSDKOnGetMemberUI(String getQQMemberFlag)
    {
        // Forwards to a differently named GameSDK method, onGetQQMemberUI, with the flag string
        // unchanged.
        GameSDK.oGameSDk.onGetQQMemberUI(getQQMemberFlag);
    }

    public void MasterSDKOnQuit()
    {
        GameSDK.oGameSDk.onQuit();
    }

    public void MasterSDKOnUserCenter()
    {
        GameSDK.oGameSDk.onUserCenter();
    }

    public void MasterSDKSetAntiAddictTimeLimited(int timeLimited, int timeAnti)
    {
        // Both limits are passed in the same order they are received.
        GameSDK.oGameSDk.setAntiAddictTimeLimited(timeLimited , timeAnti);
    }

    public void MasterSDKSetScreenCapturer()
    {
        GameSDK.oGameSDk.setScreenCapturer();
    }

    public void MasterSDKSubmitGiftCode(String giftCode)
    {
        GameSDK.oGameSDk.submitGiftCode(giftCode);
    }

    public void MasterSDKSubmitUserInfo(String action, String subUserInfoJson)
    {
        GameSDK.oGameSDk.submitUserInfo(action , subUserInfoJson);
    }

    public void MasterSDKSubmitUserOnlineTime(int timeOnline, int timeReg)
    {
        GameSDK.oGameSDk.submitUserOnlineTime(timeOnline , timeReg);
    }

    public void OpenWebView(String url) {
        Tools.oTools.OpenWebView(url);
    }

    public void SaveTextureToLocal(String path) {
        Tools.oTools.SaveTextureToLocal(path);
    }

    public void StartWebView(String url, String name, String value) {
        // Uses the three-argument OpenWebView overload, while OpenWebView above uses the
        // one-argument form.
        Tools.oTools.OpenWebView(url, name, value);
    }

    public void TestChannelInit() {
        Tools.oTools.TestChannelInit();

    }

    public String getBrand() {
        // The methods ending in _Old query NotchScreenTool, while the versions without that suffix
        // query NotchScreenManager.
        return NotchScreenManager.oNotchScreenManager.getBrand();
    }

    public String getBrand_Old() {
        return NotchScreenTool.oNotchScreenTool.getBrand();
    }

    public String getClipBoardString() {
        return Tools.oTools.getClipBoardString();
    }

    public void setClipBoardString(String text) {
        // Paired with getClipBoardString; both delegate to Tools.
        Tools.oTools.setClipBoardString(text);
    }
}
