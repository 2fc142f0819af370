/*
 * Settings menu with one entry per account action. Most entries check login state held in the
 * LoginResponse singleton or shared preferences to choose between a form screen and a done screen.
 * The chosen screen goes into the cs_ll_content container through switchFragment, which adds it to
 * the back stack so Back returns here. The menu also handles switching accounts, which ends the
 * session and blanks saved role data. It also opens the account-closing page and toggles the
 * floating menu.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.Map;

/*
 * 设置
 */
@Content(value="cs_fragment_set")
public class SetFragment extends AbsFragment {
	
	
	
	
	@ViewField(value = "ll_modify_pwd")
	LinearLayout ll_modify_pwd;
	
	@ViewField(value = "cs_iv_float_oc")
	ImageView cs_iv_float_oc;
	
	/**
	 * Value passed in by getInstance and read back from the arguments in onCreateView.
	 */
	private String flag;
	
    /**
     * Tracks whether the floating menu is shown. It starts true, and each tap on the toggle flips
     * it.
     */
    private boolean isOpen=true;
	

	/**
	 * Stores flag in the arguments bundle, so Android restores it when the fragment is recreated.
	 */
	public static SetFragment getInstance(String flag) {
		SetFragment fragment = new SetFragment();
		Bundle bundle = new Bundle();
		bundle.putString("flag", flag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection runs before initViews, and the content view it produces is what this method
		// returns.
		FragmentKnife.inject(this, inflater, container, savedInstanceState);
		// mActivity must be set here, since every click handler below uses it.
		mActivity = getActivity();
		if (getArguments() != null) {
			flag = getArguments().getString("flag");
		}
		initViews();
		return FragmentKnife.mContentView();
	};

	@Override
	protected void initViews() {
		
	}

	@Click(value = "ll_modify_pwd")
	private void modifyPwd(View view) {
		ModifyPwdFragment fragment = new ModifyPwdFragment();
		switchFragment(fragment, null);
	}
	
	@Click(value = "ll_reset_pwd")
	private void resetPwd(View view) {
		// Any value other than "0" lets the user through, so only an explicit "0" blocks the reset
		// screen.
		String is_bind_mobile =  LoginResponse.getInstance().getData().getIs_bind_mobile();
		//判断是否绑定手机
		if(is_bind_mobile.equals("0")){
			Toast.makeText(mActivity, "请先绑定手机", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		ResetPwdFragment fragment = new ResetPwdFragment();
		switchFragment(fragment, null);
	}
	 
	//设置密保页面
	@Click(value = "ll_pro")
	private void pro(View view) {
		//判断是否已经设置密保问题
		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
		//是否绑定密保
		String is_bind_question = data.getIs_bind_question();
		
		// Only "1" counts as bound and opens the success screen; every other value opens the setup
		// form. Each branch gives its back stack entry a different name.
		if(is_bind_question.equals("1")){	
			ProSuccFragment fragment = new ProSuccFragment();
			switchFragment(fragment, "prosucc");
		}else{			
			ProFragment fragment = new ProFragment();
			switchFragment(fragment, "pro");
		}	
		
		
	}
	
	//绑定手机页面
	@Click(value = "ll_bind_mobile")
	private void bindMobile(View view) {
		
		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
		
		//是否绑定手机
		String isBindPhone = data.getIs_bind_mobile();
		final String mobile = data.getMobile_raw();
		
		// When the mobile is bound, the bind-mobile gift card is fetched first, and the success
		// screen is shown only after that response.
		if(isBindPhone.equals("1")){
			//手机已绑定成功，则跳转到绑定手机成功界面		
			Map<String, Object> params = new HashMap<String, Object>();
			// The request carries the stored access token (empty default) and the game id from the
			// SDK's game params.
			params.put("access_token",SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
			params.put("game_id",CSGameSDK.mGameParams.getGameId());
			 CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkvendor.example/user/getBindMobileCard", params, null, new CSMasterHttpCallBack() {
						
		 							@Override
		 							public void onResponse(final String response) {
		 								((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {

		 									@Override
		 									public void run() {
		 										
		 										// Parsing and the fragment switch are posted to the
		 										// UI thread of the Activity held in
		 										// CSGameSDK.mContext.
		 										BindMobileGiftResponse data = JSON.parseObject(response,
		 												BindMobileGiftResponse.class);
		 										
		 										// The gift code is null when the response has no
		 										// data object, so the success screen is built with
		 										// the mobile alone.
		 										BindSuccFragment fragment = BindSuccFragment.newInstance(mobile,data.getData() == null ? null : data.getData().getGift_code());
		 										switchFragment(fragment, null);
		 										
		 									}
		 								});
		 								
		 							}
		 							@Override
		 							public void onCancel() {
		 								
		 							}

		 						});       
			
		}else{
			
			BindMobileFragment fragment = new BindMobileFragment();
			switchFragment(fragment, null);
			
		}
	}
	
	//实名验证，如果已实名,则跳转到实名验证成功页面
	@Click(value = "ll_rename")
	private void reName(View view) {
			
		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
		
		//是否实名
		String isRealName = (String) SharedPreferenceUtil.getPreference(mActivity, "is_real_name", "");
		
		// Real-name state comes from shared preferences, not from the login data. Only "1" opens
		// the success screen, and a missing value defaults to the empty string.
		if(isRealName.equals("1")){
			RenameSuccFragment fragment = new RenameSuccFragment();
			switchFragment(fragment, null);		
		}else{
			RenameFragment fragment = new RenameFragment();
			switchFragment(fragment, null);		
		}
		
	}


	@Click(value = "ll_switch_account")
	private void switchAccount(View view) {
		// Finishes the hosting activity first, then notifies the game's listener if one is
		// registered.
		mActivity.finish();
		if (CSGameSDK.listener != null) {
			CSGameSDK.listener.onLogout();
		}
		FloatMenuManager.getInstance().hideFloatMenu();
		// login_type is set back to "password".
		SharedPreferenceUtil.savePreference(getActivity(), "login_type", "password");

		CSGameSDK.defaultSDK().gameOnline(mActivity, false);

		if (CSGameSDK.mainThreadCheckHandler != null) {
			// Cancels any queued CSGameSDK.checkTimeRunnable, but only if the handler exists.
			CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
		}
		
		//发送通知广播
		Intent intent = new Intent("com.cs.csgamesdk.logout");		
		mActivity.sendBroadcast(intent);
		
		//清除保存的角色和区服信息
				SharedPreferenceUtil.savePreference(mActivity, "js_zone_id", "");
				// Role and server fields are overwritten with empty strings rather than removed,
				// so later reads get "" instead of falling back to a default.
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_id", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_name", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_level", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_vip", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_power", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs__server_id", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_server_name", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_create_role_time", "");

				SharedPreferenceUtil.savePreference(mActivity, "cs_role_first_money", "");
				SharedPreferenceUtil.savePreference(mActivity, "cs_role_total_money", "");
	
	}
	
	//注销账号
	@Click(value = "ll_logout")
	private void logout(View view) {
		AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		View layout = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "cs_dialog_cancel_account"),null);
		Button btn_cancell = (Button) layout.findViewById(ResourceUtil.getId(mActivity, "btn_cancell"));
		Button btn_cancel = (Button) layout.findViewById(ResourceUtil.getId(mActivity, "btn_cancel"));
		btn_cancell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the account-closing page through ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK
				// starts it as a new task. The dialog stays open behind it.
				String url = "https://m.portal.example/user/logOff/";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The other button only cancels the dialog.
				alertDialog.cancel();
			}
		});
		alertDialog.show();
		// The custom layout is put on the window after show(), because show() installs the
		// dialog's own content and would replace a layout set earlier.
		Window window = alertDialog.getWindow();
		window.setContentView(layout);
	}
	
	@Click(value = "cs_iv_float_oc")
	private void hideFloat(View view) {
		
		//隐藏悬浮窗
		if(isOpen){
			// Hiding swaps the icon to cs_float_open; showing swaps it back to cs_float_close.
			isOpen = false;
			FloatMenuManager.getInstance().hideFloatMenu();
			cs_iv_float_oc.setImageResource(ResourceUtil.getDrawableId(mActivity, "cs_float_open"));
		}else{
			//显示悬浮窗
			isOpen = true;
			
			// Showing again uses CSGameSDK.mContext rather than mActivity, both for the menu and
			// for the icon lookup.
			FloatMenuManager.getInstance().showFloatMenu(CSGameSDK.mContext);
			cs_iv_float_oc.setImageResource(ResourceUtil.getDrawableId(CSGameSDK.mContext, "cs_float_close"));
		}
		
		
	}
	
	
	private void switchFragment(Fragment fragment, String tag) {
		// Replaces whatever is in cs_ll_content and gives the new fragment no tag. The tag
		// argument only names the back stack entry, and adding to the back stack lets Back return
		// to this menu.
		getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
				.addToBackStack(tag).commit();
	}

}
