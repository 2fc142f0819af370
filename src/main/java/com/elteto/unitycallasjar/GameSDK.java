/*
 * Connects a Unity game to a platform SDK held in masterSDK. Unity calls into one shared GameSDK
 * instance, which forwards login, logout, payment, role reporting, update checks, the user center,
 * quit and Android lifecycle events to masterSDK, mostly passing _unityActivity. Results come back
 * through callbacks that call UnityPlayer.UnitySendMessage on the "AndroidSDKListener" object with
 * a method name and a string payload such as an error code, an order id or JSON text. Init must
 * run first, because it fills _unityActivity, _mMainActivity and masterSDK and sets bInitOK.
 * Login, payment and role reporting do nothing until bInitOK is set, while most other methods use
 * masterSDK directly. The conversion methods turn Unity's JSON strings into SDK entities, strip a
 * leading byte-order mark, and log parse errors instead of throwing them.
 */
package com.elteto.unitycallasjar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.midevio.master.api.JSScreenCapturer;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterUpdateCallback;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.member.JSMasterMemberInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameSDK {
    private Activity _unityActivity;
	private MainActivity _mMainActivity;
    /**
     * Shared instance, created lazily by getSingleton; Init and onGetMemberInfo reach instance
     * state through it.
     */
    public static GameSDK oGameSDk; 
	static String TAG = "kk_GameSDK";
	/**
	 * Holds only the result of the latest login callback: true after success, false after failure,
	 * and false before any login.
	 */
	public boolean bIsLogin = false;
	
	/**
	 * No locking: the first call creates the instance, and later calls return that same one.
	 */
	public static GameSDK getSingleton(){

		if(oGameSDk==null){  
			oGameSDk = new GameSDK();
		}
		return oGameSDk;
	}
	/**
	 * Fills _unityActivity from Tools.GetActivity only while it is null, so the first non-null
	 * value is kept for the life of the singleton.
	 */
	public void getActivity(){
		if(_unityActivity == null){
			_unityActivity = Tools.GetActivity();
		}
	}
	
	/**
	 * Static gate checked by login, doPayBySDK and submitUserInfo; nothing in this class clears it
	 * once Init sets it.
	 */
	private static boolean bInitOK;
    public JSMasterSDK masterSDK;
    /**
     * The order matters: both activities must be stored before initGameActivity and onCreate
     * receive them, and masterSDK must exist before any of these calls.
     */
    public static void Init(MainActivity mMainActivity){
		// 在Unity中取得Activity
		getSingleton().getActivity();
		// 在Unity中取得MainActivity
		GameSDK.getSingleton()._mMainActivity = mMainActivity.GetMainActivity();
		// 创建SDK主类
		GameSDK.getSingleton().masterSDK = JSMasterSDK.getInstance();
		// 向SDK主类传入GameActivity
		GameSDK.getSingleton().masterSDK.initGameActivity(GameSDK.getSingleton()._mMainActivity);
		
		// Raised before onCreate and the listener registration, so guarded calls are allowed from
		// this point on.
		GameSDK.bInitOK = true;
        
		// 向SDK主类传入Unity中取得Activity
		getSingleton().masterSDK.onCreate(getSingleton()._unityActivity);
			
		// 设置切换账号回调
		getSingleton().masterSDK.setFloatViewSwitchAccountListener(getSingleton()._unityActivity,getSingleton().switchCallback);

    }
    
    // 切换账号回调 
    private JSMasterCallBack<JSMasterGotUserInfo> switchCallback = new JSMasterCallBack<JSMasterGotUserInfo>() {

        @Override
        public void onFailed(JSMasterErrorInfo error) {
			// The error code is sent to Unity as its decimal string.
			UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnCSMaterSwitchFail", error.getErrorCode()+"");
        }

        @Override
        public void onSuccess(JSMasterGotUserInfo user) {
			// The success message carries an empty payload; no user data is passed on.
			UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnCSMaterSwitchSuccess", "");
        }

    };
	
    /**
     * Tells the SDK first and then ends the process; like the other lifecycle forwarders, it
     * ignores the context argument and uses _unityActivity.
     */
    public void onDestroy(Context context){
		masterSDK.onDestroy(_unityActivity);
        ExitGame();
    }
	
    // 登录Callback
    private JSMasterCallBack<JSMasterGotUserInfo> loginCallBack = new JSMasterCallBack<JSMasterGotUserInfo>() {

        @Override
        public void onSuccess(JSMasterGotUserInfo user) {
            GameSDK.this.bIsLogin = true;
			// Unity receives JSON text, for example {"userName":"a","token":"","timestamp":5} for
			// a null token and a timestamp of 5.
			UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLoginSuccess", ""+getUserInfoToString(user));
        }

        @Override
        public void onFailed(JSMasterErrorInfo error) {
            GameSDK.this.bIsLogin = false;
			UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLoginFail", ""+error.getErrorCode());
        }
    };
	
    private String getUserInfoToString(JSMasterGotUserInfo user) {
        // This is hand-built JSON for Unity. Name and token are quoted and escaped (null becomes an
        // empty string), and timestamp is written unquoted as a number.
        return "{"
                + "\"userName\"" + ":" + JSONObject.quote(user.getUserName())
                + "," + "\"token\"" + ":" + JSONObject.quote(user.getToken()) 
                + "," + "\"timestamp\"" + ":" + user.getTimestamp() 
                + "}";
    }
	
    // 调用SDK直充
    public void doPayBySDK(String tCpPayInfo) {
		// This object is used only for the log line; the payment call below builds its own object
		// from the same string.
		JSMasterCpPayInfo gCpPayInfo = jsonToCSMasterCpPayInfo(tCpPayInfo);
		
		Log.d(TAG,gCpPayInfo.toString());
		// While bInitOK is false, Unity gets neither a success nor a failure message.
		if(bInitOK){
			masterSDK.doPayBySDK(_unityActivity, jsonToCSMasterCpPayInfo(tCpPayInfo), new JSMasterCallBack<Bundle>() {
				@Override
				public void onSuccess(Bundle result) {
					
					// The order id is read from the "key_order_id" entry of the result Bundle;
					// string concatenation turns a missing value into the text "null".
					UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnDoPayBySDKSuccess", ""+result.getString("key_order_id"));
				}
				@Override
				public void onFailed(JSMasterErrorInfo error) {
					UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnDoPayBySDKFail", ""+error.getErrorCode());
				}
			});
		}
    }
	
    /**
     * The activity argument is not used. Both branches end in QuitApp(1): one through the SDK's
     * own quit UI and the other through a confirm dialog on _mMainActivity. Cancelling does
     * nothing.
     */
    protected void quit(final Activity activity) {
		if (masterSDK.hadPlatformQuitUI()) {
			masterSDK.quit(_mMainActivity, new JSMasterQuitCallBack() {
				@Override
				public void cancel() {

				}

				@Override
				public void quit() {
					QuitApp(1);
				}
			});
		} else {
			new AlertDialog.Builder(_mMainActivity).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QuitApp(1);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		}
    }
	
    public void onQuit(){
	  // On the UI thread, so that the teardown that destroySDK hands to it runs before the exit.
	  _unityActivity.runOnUiThread(new Runnable() {
		  @Override
		  public void run() {
			  destroySDK();
			  _unityActivity.finish();
			  System.exit(0);
		  }
	  });
    }
	
    // 实时上报用户信息给SDK
    public void submitUserInfo(String action, String tPlatformSubUserInfo) {
		// Enum valueOf throws when action is not an exact constant name, and this happens before
		// the bInitOK check.
		JSMasterGameAction gGameAction = JSMasterGameAction.valueOf(action);
		// If parsing fails, this still gets an entity built from whatever fields were set before
		// the error.
		JSMasterPlatformSubUserInfo gPlatformSubUserInfo = jsonToCSMasterUserInfo(tPlatformSubUserInfo);
		if(bInitOK){
			masterSDK.submitUserInfo(_unityActivity, gGameAction, gPlatformSubUserInfo);
		}
    }

    public String onGetMemberInfo(){
		// Reads the activity through the static singleton, which is the same object as this in
		// normal use.
		JSMasterMemberInfo gMemberInfo = masterSDK.onGetMemberInfo(oGameSDk._unityActivity);
		// The values are placed as quoted JSON strings. With no member info, Unity gets "{}".
		if(gMemberInfo!=null){
			return "{"
					+"\"openId\":"+JSONObject.quote(gMemberInfo.getOpenId())
					+",\"openKey\":"+JSONObject.quote(gMemberInfo.getOpenKey())
					+",\"channel\":"+JSONObject.quote(gMemberInfo.getChannel())
					+"}";
		}
		return "{}";	
    }
    public void onUserCenter(){
		// When there is no user center, nothing is sent to Unity.
		if (hadUserCenter()) {
			masterSDK.onUserCenter(new JSMasterCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnUserCenterSuccess", result);
				}
				@Override
				public void onFailed(JSMasterErrorInfo data) {
					UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnUserCenterFail", ""+data.getErrorCode());
				}
			});
		}
    }
	
    public void setAntiAddictTimeLimited(long timeLimited,int timeAnti){

    }
    public void setScreenCapturer(){
		masterSDK.setScreenCapturer(new JSScreenCapturer() {
			@Override
			public Bitmap caputureImage() {
				return null;
			}
		});
    }
	
    public void submitUserOnlineTime(int timeOnline,int timeReg){
		masterSDK.submitUserOnlineTime(_unityActivity, timeOnline, timeReg);
    }

    public void submitGiftCode(String giftCode){
		masterSDK.submitGiftCode(_unityActivity, giftCode);
    }

	// 以下为转换函数
	public JSMasterCpPayInfo jsonToCSMasterCpPayInfo(String jsonStringCpPayInfo){
		
		if (jsonStringCpPayInfo != null && jsonStringCpPayInfo.startsWith("\ufeff")) {
            jsonStringCpPayInfo = jsonStringCpPayInfo.substring(1);
        }
		
		// Both objects are created outside the try block, so a failed parse still returns a partly
		// filled object instead of null.
		JSMasterCpPayInfo gCpPayInfo = new JSMasterCpPayInfo();
		JSMasterCpUserInfo.Builder gMasterCpUserInfo = new JSMasterCpUserInfo.Builder();
				
		// Expects top-level keys plus a nested "tUser" object. Each getString or getInt throws on
		// a missing key, and the setters after that key never run.
		try {
			
			JSONObject tgCpPayInfo = new JSONObject(jsonStringCpPayInfo);

			JSONObject tUser = tgCpPayInfo.getJSONObject("tUser");
			gMasterCpUserInfo.setRoleName(tUser.getString("RoleName"));
			gMasterCpUserInfo.setRoleId(tUser.getString("RoleId"));
			gMasterCpUserInfo.setUserName(tUser.getString("UserName"));
			gMasterCpUserInfo.setGameLevel(tUser.getString("GameLevel"));
			gMasterCpUserInfo.setVipLevel(tUser.getString("VipLevel"));
			gMasterCpUserInfo.setZoneId(tUser.getString("ZoneId"));
			gMasterCpUserInfo.setZoneName(tUser.getString("ZoneName"));
			gMasterCpUserInfo.setBalance(tUser.getString("balance"));
			
			// The user part is attached before the top-level fields are read, so a missing
			// "Amount" still leaves the role data set.
			gCpPayInfo.setCpUserInfo(gMasterCpUserInfo.build());
			gCpPayInfo.setAmount(tgCpPayInfo.getString("Amount"));
			// Ratio and Count must be numeric values, while Amount is kept as a string.
			gCpPayInfo.setRatio(tgCpPayInfo.getInt("Ratio"));
			gCpPayInfo.setProductName(tgCpPayInfo.getString("ProductName"));
			gCpPayInfo.setProductId(tgCpPayInfo.getString("ProductId"));
			gCpPayInfo.setAppName(tgCpPayInfo.getString("AppName"));
			gCpPayInfo.setZoneId(tgCpPayInfo.getString("ZoneId"));
			gCpPayInfo.setZoneName(tgCpPayInfo.getString("ZoneName"));
			gCpPayInfo.setTerminalId(tgCpPayInfo.getString("TerminalId"));
			gCpPayInfo.setExtraData(tgCpPayInfo.getString("ExtraData"));
			gCpPayInfo.setProductNameNoCount(tgCpPayInfo.getString("ProductNameNoCount"));
			gCpPayInfo.setDeveloperUrl(tgCpPayInfo.getString("DeveloperUrl"));
			gCpPayInfo.setCount(tgCpPayInfo.getInt("Count"));
			
		}catch (Exception e) {
			  // The exception is only logged, so callers cannot tell a partial result from a
			  // complete one.
			  Log.d(TAG,e.toString());
		}

		return gCpPayInfo;
	}
	
 
	/**
	 * Role-report JSON uses mixed-case keys such as "RoleId", "power" and "cpSign", and they must
	 * match exactly.
	 */
	public JSMasterPlatformSubUserInfo jsonToCSMasterUserInfo(String jsonStringPlatformSubUserInfo){
		
		if (jsonStringPlatformSubUserInfo != null && jsonStringPlatformSubUserInfo.startsWith("\ufeff")) {
            jsonStringPlatformSubUserInfo = jsonStringPlatformSubUserInfo.substring(1);
        }
		
		JSMasterPlatformSubUserInfo.Builder gSubUserInfo = new JSMasterPlatformSubUserInfo.Builder();
				
		try {
			
			JSONObject tSubUserInfo = new JSONObject(jsonStringPlatformSubUserInfo);
			
			gSubUserInfo.setUserName(tSubUserInfo.getString("UserName"));
			gSubUserInfo.setRoleId(tSubUserInfo.getString("RoleId"));
			gSubUserInfo.setRoleName(tSubUserInfo.getString("RoleName"));
			gSubUserInfo.setGameLevel(tSubUserInfo.getString("GameLevel"));
			gSubUserInfo.setZoneId(tSubUserInfo.getString("ZoneId"));
			gSubUserInfo.setZoneName(tSubUserInfo.getString("ZoneName"));
			// RoleCTime and cpTimestamp are read as longs; power, professionId, guildId and
			// guildTitleId are read as ints.
			gSubUserInfo.setRoleCTime(tSubUserInfo.getLong("RoleCTime"));
			gSubUserInfo.setPower(tSubUserInfo.getInt("power"));
			gSubUserInfo.setFirstRechargeAmount(tSubUserInfo.getString("firstRechargeAmount"));
			gSubUserInfo.setTotalRechargeAmount(tSubUserInfo.getString("totalRechargeAmount"));
			gSubUserInfo.setProfessionId(tSubUserInfo.getInt("professionId"));
			gSubUserInfo.setProfession(tSubUserInfo.getString("profession"));
			gSubUserInfo.setGender(tSubUserInfo.getString("gender"));
			gSubUserInfo.setVipLevel(tSubUserInfo.getString("VipLevel"));
			gSubUserInfo.setGuildId(tSubUserInfo.getInt("guildId"));
			gSubUserInfo.setGuildName(tSubUserInfo.getString("guildName"));
			gSubUserInfo.setGuildTitleId(tSubUserInfo.getInt("guildTitleId"));
			gSubUserInfo.setGuildTitleName(tSubUserInfo.getString("guildTitleName"));
			gSubUserInfo.setBalance(tSubUserInfo.getString("balance"));
			gSubUserInfo.setCpSign(tSubUserInfo.getString("cpSign"));
			gSubUserInfo.setCpTimestamp(tSubUserInfo.getLong("cpTimestamp"));
			gSubUserInfo.setCpSignMode(tSubUserInfo.getString("cpSignMode"));
			// friendsList is read with getString, so Unity may send it either as JSON text inside
			// a string or as an object; getFriendList parses it again.
			gSubUserInfo.setFriendsList(getFriendList(tSubUserInfo.getString("friendsList")));
			
			
		}catch (Exception e) {
				Log.d(TAG,e.toString());
		}
		// build runs even after a parse failure and keeps the fields set up to the failing key.
		return gSubUserInfo.build();
	}	

	/**
	 * The input has two levels: an outer object whose "tPlayerId" value is JSON text for an object
	 * keyed "1" to "n". For example,
	 * {"tPlayerId":"{\"1\":{\"sPlayerId\":\"7\",\"nIntimacy\":\"3\",\"nNexusId\":\"2\"}}"} gives
	 * one map {roleid=7, intimacy=3, nexusid=2}.
	 */
	private ArrayList<Map<String, Object>> getFriendList(String tFriendsList){
		
		ArrayList<Map<String, Object>> tList = new ArrayList<Map<String, Object>>();
		
		if (tFriendsList != null && tFriendsList.startsWith("\ufeff")) {
            tFriendsList = tFriendsList.substring(1);
        }
		
		try {
			JSONObject tJsonFriendsList = new JSONObject(tFriendsList);
			tFriendsList = tJsonFriendsList.getString("tPlayerId");
	
			// The inner text can carry its own byte-order mark, so it is stripped again before the
			// second parse.
			if (tFriendsList != null && tFriendsList.startsWith("\ufeff")) {
				tFriendsList = tFriendsList.substring(1);
			}
			
			JSONObject tubFriendsList = new JSONObject(tFriendsList);
		
			// Keys must run from "1" upward without gaps. With keys "1" and "3", length is 2, so
			// m=1 looks up "2" and throws; only the first friend is kept.
			for(int m=0;m<tubFriendsList.length();m++){
				JSONObject tFriendInfo = tubFriendsList.getJSONObject(""+(m+1));
				
				Map<String,Object> tFriend = new HashMap<String,Object>();
				
				// All three values are stored as strings under lowercase keys.
				tFriend.put("roleid", tFriendInfo.getString("sPlayerId"));
			    tFriend.put("intimacy", tFriendInfo.getString("nIntimacy"));
			    tFriend.put("nexusid", tFriendInfo.getString("nNexusId"));
				
				tList.add(tFriend);
			}
		}catch (Exception e) {
				Log.d(TAG,e.toString());
		}
		
		// Returns an empty or partial list after any parse error, and never null.
		return tList;
	}
	
	// 以下为SDK初始申请权限回调、生命周期回调
	public void QuitApp(int index){
		// Only index 1 tears down the SDK, and every caller here passes 1. OnQuitGame is sent
		// either way.
		if(index == 1){
			destroySDK();
		}
		UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnQuitGame", "");
	}
	public void ExitGame(){
		// Ends the process at once, without finishing the activity.
		System.exit(0);
	}
	public void destroySDK(){
		// Activity.runOnUiThread runs the teardown at once when called on the UI thread, and
		// otherwise posts it to the UI thread's queue.
		_unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				masterSDK.destroySDK(_unityActivity);
			}
		});
	}
	
	public String getChannelName(){
		return masterSDK.getChannelName();
	}
	
    public void getUserAge(){
    }
	public boolean hadUserCenter(){
		return masterSDK.hadUserCenter();
	}
	
    /**
     * bInitOK is checked when the posted runnable runs, not when login is called; if it is unset,
     * Unity gets no message.
     */
    public void login(){
		_unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (GameSDK.bInitOK) {
                    masterSDK.login(_unityActivity, loginCallBack);
				} 
			}
		});
    }	
    /**
     * Unlike login, this does not check bInitOK. The result string is passed to Unity unchanged on
     * success.
     */
    public void logout(){
		_unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
   				 masterSDK.logout(_unityActivity, new JSMasterCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLoginOutSuccess", result);
					}
					@Override
					public void onFailed(JSMasterErrorInfo data) {
						UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnLoginOutFail", ""+data.getErrorCode());
					}
				});
			}
		});
    }
	
    public void onActivityResult(Context context,int requestCode, int resultCode, Intent data){
		masterSDK.onActivityResult(_unityActivity,requestCode,  resultCode,  data);
    }
    public void onBackPressed(){
		// Same quit flow as quit(), but posted to the UI thread because the SDK quit UI or the
		// AlertDialog must be created there.
		_unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
              if (masterSDK.hadPlatformQuitUI()) {
                    masterSDK.quit(_mMainActivity, new JSMasterQuitCallBack() {

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void quit() {
								QuitApp(1);
                            }
                    });
            } else {
                    new AlertDialog.Builder(_mMainActivity).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
      							QuitApp(1);
                            }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                    }).show();
            }
		}
        });
    }	
	
    public void onCheckUpdate(){
		_unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				masterSDK.onCheckUpdate(_unityActivity, new JSMasterUpdateCallback() {
					@Override
					public void checkFinish(boolean result) { 
						// The update check's boolean result is sent as "1" for true and "0" for
						// false.
						UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnCheckUpdate", (result==false)?"0":"1");
					}
					
				});
			}
		});	
    }
	
    public void onConfigurationChanged(Context context,Configuration newConfig){
       // The context argument is ignored here and in the forwarders below; each of them passes
       // _unityActivity to masterSDK.
       masterSDK.onConfigurationChanged(_unityActivity,  newConfig);
    }
	
    public void onGetQQMemberUI(String qgGetQQMemberFlag) {
       masterSDK.onGetQQMemberUI(qgGetQQMemberFlag);
    }
	
    public void onNewIntent(Context context,Intent intent) {
       masterSDK.onNewIntent(_unityActivity,  intent);
    }
	
    public void onPause(Context context) {
        masterSDK.onPause(_unityActivity);
    }
	
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
		// Request code, permissions and grant results are passed through unchanged for the SDK to
		// match against its own requests.
		masterSDK.onRequestPermissionsResult(_unityActivity, requestCode, permissions, grantResults);
    }
	
    public void onRestart(Context context) {
        masterSDK.onRestart(_unityActivity);
    }
	
    public void onResume(Context context) {
        masterSDK.onResume(_unityActivity);
     }
	
    public void onSaveInstanceState(Context context,Bundle outState) {
        masterSDK.onSaveInstanceState(_unityActivity,  outState);
    }
	
    public void onStart(Context context) {
        masterSDK.onStart(_unityActivity);
    }
	
    public void onStop(Context context) {
        masterSDK.onStop(_unityActivity);
    }
	
    public void onWindowFocusChanged(boolean hasFocus) {
        // The only lifecycle forwarder that passes no activity.
        masterSDK.onWindowFocusChanged(hasFocus);
    }	
	
}
