/*
 * Shows a gift menu with rows for a QQ group, a WeChat official account, binding a mobile number
 * and a VIP gift, and routes each tap to a matching action. processLogic shows the VIP and QQ rows
 * from saved preferences, then fires two independent async POSTs: one fills qq_key,
 * hasWechatPublic and wechat_guide, and the other fills avatar, userName and mobile. onClick and
 * group() only read those fields. A tap that comes before a response has arrived sees the defaults
 * (null or false) and shows the matching message or passes nulls on.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

/**
 * 礼包Dialog
 */
public class GiftDialog extends BaseDialog {
	private Context mContext;
	private ImageView cs_imageview_home_close;
	private RelativeLayout mRlayoutOnline;
	private RelativeLayout lv_wechat_public;
	/**
	 * Becomes true only when the gameGroupQQ response carries a non-empty WeChat guide, and
	 * wechat_guide is set in that same step.
	 */
	private boolean hasWechatPublic;
	private String wechat_guide;
	private RelativeLayout lv_bind_mobile;
	private RelativeLayout lv_vip_gift;
	/**
	 * Set by the gameGroupQQ response and null before it arrives, so an early tap on the QQ row
	 * shows the message instead of launching QQ.
	 */
	private String qq_key;
	/**
	 * avatar, userName and mobile are set only by a userInfo response whose code is "1"; otherwise
	 * they stay null and are passed to BindPhoneDialog as null.
	 */
	private String avatar;
	private String userName;
	private String mobile;
	/**
	 * 从游戏配置信息获取gameParams
	 */
	private GameParams mGameParams;
	private Handler pic_hdl;

	public GiftDialog(Context context) {
		super(context, 0.9F);
		mContext = context;
	}

	@Override
	protected void findViewById() {
		// Views are found by resource name. The QQ group row uses the name lv_moregame, which
		// onClick matches again to call group().
		cs_imageview_home_close = (ImageView) findViewById("cs_imageview_home_close");
		mRlayoutOnline = (RelativeLayout) findViewById("lv_moregame");
		lv_wechat_public = (RelativeLayout) findViewById("lv_wechat_public");
		lv_bind_mobile = (RelativeLayout) findViewById("lv_bind_mobile");
		lv_vip_gift = (RelativeLayout) findViewById("lv_vip_gift");
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_gift_dialog");
	}

	public void HttpGetData() {

	}

	/**
	 * Fetches the group key with a plain HTTP GET, sending the game both as a query parameter and
	 * as a header, and posts the first line of the body to pic_hdl as Message.obj.
	 */
	class LoadPicThread extends Thread {

		private String s;

		@Override
		public void run() {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Reads mGameParams, which only processLogic assigns, so this thread must start
				// after processLogic has run.
				String url = "http://s.qqgroup.example/api/qq_group.php?game="
						+ mGameParams.getGame();
				HttpGet httpget = new HttpGet(url);
				httpget.addHeader("game", mGameParams.getGame());

				HttpResponse response = httpclient.execute(httpget);
				// Only a 200 status sends a message; any other status ends the thread silently, as
				// do the caught exceptions after their stack traces are printed.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					BufferedReader bf = new BufferedReader(
							new InputStreamReader(is));
					// Only the first line is read; an empty body gives null, which is then sent as
					// the key.
					String s = bf.readLine();
					L.e("qq群key", s);
					Message m = pic_hdl.obtainMessage();
					m.obj = s;
					pic_hdl.sendMessage(m);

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
	 * Optionally marks the recharge notification as read, then opens the QQ group join link built
	 * from qq_key, or shows a message when there is no key.
	 */
	private void group(){
		// 开启了通知时，先将通知标记为已读
		if ("1".equals(SharedPreferenceUtil.getPreference(getContext(), "recharge_notify_open", ""))) {

			// The two requests are chained: /user/notify is sent only from setNotifyRead's
			// response callback. Neither request holds up the QQ launch below, which runs straight
			// away.
			Map<String, Object> params = new HashMap<>();
			params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
			params.put("game_id", CSGameSDK.mGameParams.getGameId());
			params.put("notify_id", SharedPreferenceUtil.getPreference(getContext(), "recharge_qq_notify_id", ""));
			CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/setNotifyRead", params, null, new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					// 标记已读之后，再调用 通知的信息。
					Map<String, Object> params = new HashMap<>();
					params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
					params.put("game_id", CSGameSDK.mGameParams.getGameId());
					CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/notify", params, null, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							UserNotifyResponse data = JSON.parseObject(response, UserNotifyResponse.class);
							if ("1".equals(data.getCode())) {
								// Stores the server's recharge_notify_open flag, which decides
								// whether the next tap sends this read-and-refresh chain again.
								SharedPreferenceUtil.savePreference(getContext(), "recharge_notify_open", data.getData().getRecharge_notify_open());
								"0".equals(data.getData().getRecharge_notify_open());
								if ((Integer) SharedPreferenceUtil.getPreference(getContext(), "count_notity_unread", 0) <= 0) {
									"0".equals(data.getData().getRecharge_notify_open());
								}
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

		// 如果从接口获取的key为空，不进入群聊，提示异常。
		if (TextUtils.isEmpty(qq_key)) {
			CommonUtil.showMessage(mContext, "游戏暂未创建QQ群");
		} else {
			// The key is appended as-is to the end of a fixed deep-link URI.
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			Intent in = new Intent();
			in.setData(Uri
					.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
							+ qq_key));
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Any exception, for example when no installed app handles the URI, ends in a
				// message.
				mContext.startActivity(in);
			} catch (Exception e) {
				CommonUtil.showMessage(mContext, "请安装最新版QQ客户端");
			}
		}
	}

	@Override
	public void onClick(View v) {
        // Resource IDs are resolved by name on every click and compared in turn; the close icon
        // has its own listener and never reaches here.
        if (v.getId() == ResourceUtil.getId(mContext, "lv_moregame")) {
			group();
        } else if (v.getId() == ResourceUtil.getId(mContext, "lv_wechat_public")) {
			// Depends on the gameGroupQQ response having arrived with a non-empty guide.
			if (hasWechatPublic) {
				WechatGiftDialog wechatGiftDialog = new WechatGiftDialog(mContext, wechat_guide);
				wechatGiftDialog.show();
			} else {
				CommonUtil.showMessage(mContext, "游戏暂未创建微信公众号");
			}
        } else if (v.getId() == ResourceUtil.getId(mContext, "lv_bind_mobile")) {
			// This dialog is dismissed before BindPhoneDialog opens. The bound flag is
			// !isEmpty(mobile), so a null mobile (userInfo not yet returned or not code "1") opens
			// it as unbound.
			dismiss();
			BindPhoneDialog bindphone = new BindPhoneDialog(mContext, !TextUtils.isEmpty(mobile), avatar, userName, mobile, "from_gift");
			System.out.println("fuck:" + avatar + userName + mobile);
			bindphone.show();
        } else if (v.getId() == ResourceUtil.getId(mContext, "lv_vip_gift")) {
			VipGiftDialog vipGiftDialog = new VipGiftDialog(mContext);
			vipGiftDialog.show();
        }
	}

	@Override
	protected void processLogic() {
		// Rows are only ever switched to VISIBLE here, so any other preference value leaves the
		// visibility set by the layout.
		if("1".equals(SharedPreferenceUtil.getPreference(mContext,"recharge_vip_open",""))){
			lv_vip_gift.setVisibility(View.VISIBLE);
		}

		if("1".equals(SharedPreferenceUtil.getPreference(mContext,"recharge_qq_vip_open",""))){
			mRlayoutOnline.setVisibility(View.VISIBLE);
		}

		// Copies the SDK-wide game params into the field that LoadPicThread reads.
		mGameParams = CSGameSDK.mGameParams;

		Map<String, Object> params = new HashMap<>();
		params.put("game_id", CSGameSDK.mGameParams.getGameId());
		// This request and the userInfo request below run independently, with no order between
		// their callbacks.
		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/gameGroupQQ", params, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				GameGroupQQResponse data =JSON.parseObject(response, GameGroupQQResponse.class);
				if (data.getData() == null) {
					return;
				}
				// The key is taken without checking the response code. An empty guide, for example
				// "", sets hasWechatPublic to false and leaves wechat_guide unchanged.
				qq_key = data.getData().getKey();
				if(TextUtils.isEmpty(data.getData().getGroup_wechat_guide())){
					hasWechatPublic = false;
				}else{
					hasWechatPublic = true;
					wechat_guide = data.getData().getGroup_wechat_guide();
				}
			}

			@Override
			public void onCancel() {

			}
		});

		Map<String, Object> params1 = new HashMap<>();
		params1.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
		CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.gamesdk.example/user/userInfo", params1, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
				// Only code "1" updates the profile fields; any other code leaves them as they
				// were.
				if(data.getCode().equals("1")){
					avatar = data.getData().getAvatar();
					userName = data.getData().getUsername();
					mobile = data.getData().getMobile();
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Turns a key received as Message.obj into the same QQ deep link that group() builds and
	 * starts it, swallowing any launch exception. A no-arg Handler is bound to the Looper of the
	 * thread that creates it.
	 */
	class PicHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			String key = (String) msg.obj;
			Intent in = new Intent();
			in.setData(Uri
					.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
							+ key));
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(in);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void setListener() {
		// The close icon just dismisses; the four rows share this dialog's onClick.
		cs_imageview_home_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        mRlayoutOnline.setOnClickListener(this);
        lv_wechat_public.setOnClickListener(this);
        lv_bind_mobile.setOnClickListener(this);
        lv_vip_gift.setOnClickListener(this);

	}
}
