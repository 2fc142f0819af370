/*
 * Checks Android runtime permissions for a static list of permission groups, then starts
 * DataAnalysis activation. initPermission either activates directly or requests the missing
 * permissions with code 1001. onRequestPermissionsResult then records a refusal and activates, so
 * initPermission must run first to set mChannel and mActivity. Activation is skipped for the
 * channel "93wgames". The other helpers build a settings dialog and read system properties and
 * app-op modes for one manufacturer.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Description: Android 6.0 以上 手机SD卡读写权限&读取手机信息权限判断类,
 * 其他实现包括开启系统配置界面、MIUI异常处理等
 */

public class JSPermissionUtil {
	/**
	 * Each entry is a group of permission names; the static block adds storage and phone, and
	 * addPermissionGroup appends more on API 23 and above.
	 */
	private static ArrayList<String[]> arrayList = new ArrayList<String[]>();
	private static boolean inited = false;
	private static String mChannel;
	private static Activity mActivity;
	/**
	 * Position counters for the group walk in initPermission; they are reset at its start and end
	 * at the group count and 0.
	 */
	private static int index = 0;
	private static int indexInGroup = 0;
	private static AlertDialog openAppDetDialog = null;
	public static boolean isOpenAccredit=true;
	public static boolean isStorePermission=false;

	//判断申请的权限
	static{
		if (!inited) {
			arrayList.add(JSPermissionGroup.STORAGE);//SD卡读写权限
			arrayList.add(JSPermissionGroup.PHONE);//获取手机信息权限
			inited = true;
		}
	}

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	//初始化分析SDK
	public static void initPermission(Activity activity,final String channel){
		LogUtil.d("isOpenAccredit:"+isOpenAccredit);
		// When accreditation is off, activation runs and mChannel and mActivity are not set.
		if(!isOpenAccredit){
			Log.i("libMaster","请求初始化激活数据 not open accredit");
			if(!"93wgames".equals(channel)) {
				DataAnalysis.initActivation(activity,channel,false);
			}
			return;
		}
		mChannel = channel;
		mActivity = activity;
		// Below API 23 permissions are granted at install, so activation runs without any request.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			Log.i("libMaster","请求初始化激活数据 < 23");
			if(!"93wgames".equals(channel)) {
				DataAnalysis.initActivation(activity,mChannel,false);
			}
			return;
		}
		ArrayList<String> permisArrayList = new ArrayList<>();
		index = 0;
		indexInGroup = 0;
		// Each permission of each group is visited once. For groups of sizes 2 and 1, indexInGroup
		// goes 1, then 2 (index becomes 1, reset to 0), then 1 (index becomes 2, reset), so the
		// inner loop for each group starts at 0.
		for (int i = index; i < arrayList.size(); i++) {
			String[] arrayGroup = arrayList.get(i);
			for (int j = indexInGroup; j < arrayGroup.length; j++) {
				indexInGroup += 1;
				if (indexInGroup >= arrayGroup.length) {
					index += 1;
					indexInGroup = 0;
				}
				if (!checkPermission(activity, arrayGroup[j])) {
					permisArrayList.add(arrayGroup[j]);
				}
			}
		}

		String[] permissionArray = new String[permisArrayList.toArray().length];
		for(int i=0;i<permisArrayList.toArray().length;i++){
			permissionArray[i] = permisArrayList.get(i);
		}
		if (permissionArray != null && permissionArray.length > 0) {
			LogUtil.d("拒绝授权:"+SharedPreferenceUtil.getPreference(activity,"cs_is_permission_reject",false));
			boolean cs_is_permission_reject = (boolean)SharedPreferenceUtil.getPreference(activity,"cs_is_permission_reject",false);
			String permission_storage = (String)SharedPreferenceUtil.getPreference(activity,"storage_permission","0");
			boolean cs_is_permission_not_frist = (boolean)SharedPreferenceUtil.getPreference(activity,"cs_is_permission_not_frist",false);

			// The first call sets "cs_is_permission_not_frist" and requests. Later calls request
			// again only if "storage_permission" holds something other than its default "0".
			// Otherwise nothing is requested and activation is not started on this path.
			if(cs_is_permission_not_frist && !TextUtils .isEmpty(permission_storage) && permission_storage.equals("0")){
				LogUtil.d("不申请权限");
			}else{
				SharedPreferenceUtil.savePreference(activity, "cs_is_permission_not_frist", true);
				requestPermission(activity, permissionArray, 1001);
			}
		} else {
			// Every permission is already granted, so the flag is stored and activation starts
			// without a request.
			AppPreference.getInstance(activity).putBoolean("brearcatinited",true);
			Log.i("libMaster","请求初始化激活数据 > 23");
			if(!"93wgames".equals(channel)) {
				DataAnalysis.initActivation(activity,mChannel,false);
			}
		}
	}

	//添加需要获取的权限
	public static void addPermissionGroup(String[] ps) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return;
		}
		arrayList.add(ps);
	}
	//检查权限
	public static boolean checkPermission(Activity activity ,String permission) {
		int permissionCheck = activity.checkSelfPermission(permission);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	//请求权限
	public static void requestPermission(Activity activity, String[] permissionArray, int requestCode) {
		LogUtil.d("requestPermission");
		//发起请求
		activity.requestPermissions(permissionArray, requestCode);
	}
	//授权回掉
	public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.d("onRequestPermissionsResult");
		if(!isOpenAccredit){
			return;
		}
		switch (requestCode) {
			case 1001: {
				// If request is cancelled, the result arrays are empty.
				boolean granted = grantResults.length > 0;
				for (int result : grantResults) {
					granted &= result == PackageManager.PERMISSION_GRANTED;
				}
				if (granted) {
					Log.i("libMaster", "同意授权");
				} else {
					Log.i("libMaster", "不同意授权");
					//用户拒绝授权，记录拒绝状态
					SharedPreferenceUtil.savePreference(activity, "cs_is_permission_reject", true);
				}
				// Activation runs whether or not the permissions were granted; only the stored
				// refusal flag differs.
				Log.i("libMaster", "请求授权完激活数据");
				if(!"93wgames".equals(mChannel)) {
					DataAnalysis.initActivation(activity,mChannel,false);
				}
				return;
			}
			default:
				break;
		}
	}


	/**
	 * 启动应用的设置
	 *
	 */
	private static void openAppDetails(){
		Log.i("libMaster", "openAppDetails");
		// Uses mActivity, so it depends on initPermission having set it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(new DevicesUtil().getAppName(mActivity, mActivity.getPackageName())+ "需要访问 \"设备信息\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
		builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// Opens the system details page for this package, where permissions are granted by
				// hand.
				intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mActivity.startActivity(intent);
			}
		});
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The dialog is built once and cached, so later calls show the first dialog, tied to the
		// activity it was built with.
		if (openAppDetDialog == null) {
			openAppDetDialog = builder.create();
		}
		if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
			openAppDetDialog.show();
		}
	}

	//判断手机是否是MIUI系统
	private static boolean isMIUI() {
		boolean isMIUI = false;
		Properties prop = new Properties();
		String device = Build.MANUFACTURER;
		Log.i("libMaster", "isMIUI" + device);
		// Only a manufacturer string equal to "Xiaomi" leads to reading build.prop; any other
		// device returns false.
		if (device.equals("Xiaomi")) {
			//MIUI
			try {
				prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("libMaster", e.toString());
				return false;
			}
			// True when any one of the three properties is present; a read failure has already
			// returned false.
			isMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;

			return isMIUI;
		} else {
			return isMIUI;
		}
	}
	//初始化MIUI系统权限
	private static boolean initMiuiPermission() {
		Log.i("libMaster", "initMiuiPermission");
		try {
			// Returns false as soon as one app-op is MODE_IGNORED, and true when all three pass or
			// any step throws. Below KitKat the modes stay MODE_ALLOWED, so the result is true.
			AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
			int permission_state = AppOpsManager.MODE_ALLOWED;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Binder.getCallingUid returns this process's own uid when called outside an
				// incoming binder call.
				permission_state = appOpsManager.checkOp("android:read_phone_state", Binder.getCallingUid(), mActivity.getPackageName());
			}
			if (permission_state == AppOpsManager.MODE_IGNORED) {
				return false;
			}

			int read_storage_state = AppOpsManager.MODE_ALLOWED;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				read_storage_state = appOpsManager.checkOp("android:read_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
			}
			if (read_storage_state == AppOpsManager.MODE_IGNORED) {
				return false;
			}

			int write_storage_state = AppOpsManager.MODE_ALLOWED;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				write_storage_state = appOpsManager.checkOp("android:write_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
			}
			if (write_storage_state == AppOpsManager.MODE_IGNORED) {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}
}
