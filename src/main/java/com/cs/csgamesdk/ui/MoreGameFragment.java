/*
 * Backs a settings-style panel with rows for a QQ group, a WeChat public account, a VIP gift and a
 * bind-mobile entry. processLogic reveals rows according to stored "1" flags and starts two
 * requests. One request fills qq_key and the WeChat guide, and the other fills the user's avatar,
 * name and mobile. onClick reads that shared state. A click before the first request answers finds
 * no QQ key, or no WeChat guide, and shows a message instead. LoadPicThread and PicHandler form a
 * second route: a background HTTP GET fetches a group key and hands it through pic_hdl to the
 * handler, which opens the same QQ link.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.GameGroupQQResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.VipGiftDialog;
import com.cs.csgamesdk.widget.WechatGiftDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MoreGameFragment extends BaseFragment{

	/**
	 * The QQ group row; processLogic makes it visible only when the stored QQ VIP flag is "1".
	 */
	private RelativeLayout mRlayoutOnline;
	private GameParams mGameParams;
	/**
	 * LoadPicThread posts the fetched key through this handler, so it must be assigned before such
	 * a thread is started.
	 */
	private Handler pic_hdl;
	/**
	 * Set by the gameGroupQQ response; until then it is null and group() refuses to open the link.
	 */
	private String qq_key;
	private RelativeLayout lv_bind_mobile;
	private RelativeLayout lv_vip_gift;
	private RelativeLayout lv_wechat_public;
	private TextView tv_version_name;
	private String userName;
	private String wechat_guide;
	private String mobile;
	private String avatar;
	/**
	 * Stays false until a gameGroupQQ response carries a non-empty WeChat guide.
	 */
	private boolean hasWechatPublic;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "lv_moregame")) {
			group();
		}else if (v.getId() == ResourceUtil.getId(getActivity(), "lv_wechat_public")){
			// Shows the guide text kept from the last response that had one.
			if(hasWechatPublic){
				WechatGiftDialog dialog = new WechatGiftDialog(getActivity(),wechat_guide);
				dialog.show();
			}else {
				CommonUtil.showMessage(getActivity(),"游戏暂未创建微信公众号");
			}

		}else if (v.getId() == ResourceUtil.getId(getActivity(), "lv_bind_mobile")){

		}else if (v.getId() == ResourceUtil.getId(getActivity(), "lv_vip_gift")){
			VipGiftDialog dialog = new VipGiftDialog(getActivity());
			dialog.show();
		}
	}

	@Override
	protected void findViewById() {
		mRlayoutOnline = (RelativeLayout) findViewById("lv_moregame");
		lv_wechat_public = (RelativeLayout) findViewById("lv_wechat_public");
		lv_bind_mobile = (RelativeLayout) findViewById("lv_bind_mobile");
		lv_vip_gift = (RelativeLayout) findViewById("lv_vip_gift");
		tv_version_name = (TextView) findViewById("tv_version_name");
	}

	@Override
	protected void loadViewLayout() {
		setContentView("cs_fragment_more_game");
	}

	/**
	 * The notification requests and the QQ link are independent: the link is opened at once,
	 * without waiting for either post to answer.
	 */
	private void group(){
		// Runs only while the stored recharge-notify flag is "1": it marks the stored notification
		// id as read, and only after that post answers does it fetch the notify state again.
		if ("1".equals(SharedPreferenceUtil.getPreference(getContext(), "recharge_notify_open",""))){
			//设置已读
			Map<String,Object> setNotifyReadParams = new HashMap<>();
			setNotifyReadParams.put("access_token", SharedPreferenceUtil.getPreference(getContext(),"accessToken",""));
			setNotifyReadParams.put("game_id", CSGameSDK.mGameParams.getGameId());
			setNotifyReadParams.put("notify_id", SharedPreferenceUtil.getPreference(getContext(),"recharge_qq_notify_id",""));
			CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/setNotifyRead", setNotifyReadParams, null, new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					//获取通知
					Map<String,Object> notifyParams = new HashMap<>();
					notifyParams.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken",""));
					notifyParams.put("game_id", CSGameSDK.mGameParams.getGameId());
					CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/notify", notifyParams, null, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							UserNotifyResponse userNotifyResponse = JSON.parseObject(response,UserNotifyResponse.class);
							if("1".equals(userNotifyResponse.getCode())){
								// Stores the server's current flag, so if it is no longer "1",
								// later clicks skip the mark-read step.
								SharedPreferenceUtil.savePreference(getContext(),"recharge_notify_open",userNotifyResponse.getData().getRecharge_notify_open());
								int unreadNotify = (int) SharedPreferenceUtil.getPreference(getContext(),"count_notity_unread", 0);
							}
						}

						@Override
						public void onCancel() {

						}
					});
				}

				@Override
				public void onCancel() {

				}
			});

		}

		if(TextUtils.isEmpty(qq_key)){
			CommonUtil.showMessage(getActivity(),"游戏暂未创建QQ群");
			return;
		}

		Intent intent = new Intent();
		// The key is appended to a fixed deep-link prefix. The NEW_TASK flag starts the QQ screen
		// in its own task.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq_key));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity throws when no installed app handles this scheme; the exception is
		// swallowed, so the click then does nothing.
		try {
		    startActivity(intent);
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
		}
		
	}
	
	public void HttpGetData(){
	}

	@Override
	protected void processLogic() {
		tv_version_name.setText("版本号"+"1.0.4");
		// Each row changes only when its flag is "1"; otherwise it keeps the visibility set in the
		// layout.
		if("1".equals(SharedPreferenceUtil.getPreference(getActivity(),"recharge_vip_open",""))){
			lv_vip_gift.setVisibility(View.VISIBLE);
		}

		if("1".equals(SharedPreferenceUtil.getPreference(getActivity(),"recharge_qq_vip_open",""))){
			mRlayoutOnline.setVisibility(View.VISIBLE);
		}
		// Kept in a field because LoadPicThread reads the game name from it on its own thread.
		mGameParams = CSGameSDK.mGameParams;
		Map<String, Object> gameGroupQQParams = new HashMap<>();
		gameGroupQQParams.put("game_id", CSGameSDK.mGameParams.getGameId());

		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/gameGroupQQ", gameGroupQQParams, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				GameGroupQQResponse  gameGroupQQResponse = JSON.parseObject(response,GameGroupQQResponse.class);
				// The key is taken without checking the response code, so a failed lookup can
				// leave it empty, and group() then shows its no-group message.
				qq_key = gameGroupQQResponse.getData().getKey();
				// An empty guide clears the flag but leaves wechat_guide as it was; the flag alone
				// gates the dialog.
				if(TextUtils.isEmpty(gameGroupQQResponse.getData().getGroup_wechat_guide())){
						hasWechatPublic = false;
				}else {
					hasWechatPublic = true;
					wechat_guide = gameGroupQQResponse.getData().getGroup_wechat_guide();
				}
			}
			@Override
			public void onCancel() {

			}
		});

		Map<String,Object> userInfoParams = new HashMap<>();
		userInfoParams.put("access_token",SharedPreferenceUtil.getPreference(getActivity(),"accessToken",""));
		CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamesdk.example/user/userInfo",userInfoParams,null,new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				UserInfoResponse userInfoResponse = JSON.parseObject(response,UserInfoResponse.class);
				// The avatar, name and mobile are stored only when the code is "1"; otherwise they
				// keep their previous values.
				if(userInfoResponse.getCode().equals("1")){
					avatar = userInfoResponse.getData().getAvatar();
					userName = userInfoResponse.getData().getUsername();
					mobile = userInfoResponse.getData().getMobile();
				}
			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void setListener() {
		mRlayoutOnline.setOnClickListener(this);
		lv_wechat_public.setOnClickListener(this);
		lv_bind_mobile.setOnClickListener(this);
		lv_vip_gift.setOnClickListener(this);
	}
	
	/**
	 * Runs on the looper of the thread that created it, and opens the same deep link as group(),
	 * using the key carried in msg.obj.
	 */
	class PicHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			String key = (String) msg.obj;
			Intent intent = new Intent();
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			    startActivity(intent);
			} catch (Exception e) {
				// 未安装手Q或安装的版本不支持
			}
			
		}
		
	}

	/**
	 * Issues a GET on its own thread and treats the first line of the response body as the group
	 * key. It acts only on status 200, and protocol, state and I/O errors are just printed.
	 */
	class LoadPicThread extends Thread {
		private String s;

		@Override
		public void run() {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// The game name is sent both as a query parameter and as a "game" header.
				String uri = "http://s.gameportal.example/api/qq_group.php?game="+mGameParams.getGame();
				HttpGet get = new HttpGet(uri);
				get.addHeader("game", mGameParams.getGame());
				HttpResponse res;
				res = httpclient.execute(get);
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = res.getEntity();
					InputStream is = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String key = reader.readLine();
					L.e("qq群key", key);

					// The key is handed to the handler instead of being used here, so
					// startActivity runs on the handler's thread rather than this worker thread.
					Message msg = pic_hdl.obtainMessage();
					msg.obj = key;
					pic_hdl.sendMessage(msg);

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This fragment reads nothing from its arguments.
	 */
	@Override
	protected void getExtraParams() {
		
	}
}
