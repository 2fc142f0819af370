/*
 * Reads the gift-for-following settings from an ext JSON that getInstance stores as text in the
 * arguments and initViews parses back. A missing ext becomes an empty object, so each field falls
 * back on its own. No name shows a notice and hides copy, no tips shows built-in steps, and no
 * guide image hides the image view.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 关注微信公众号领礼包：ext 中 wechat_name（公众号名称）、wechat_tips（领取说明）、group_wechat_guide（引导图）
 */
@Content("cs_fragment_follow_wechat")
public class FollowWechatFragment extends AbsFragment {

	@ViewField("cs_tv_menu_title")
	TextView title;

	@ViewField("tv_wechat_name")
	TextView tv_wechat_name;

	@ViewField("btn_copy_wechat")
	Button btn_copy_wechat;

	@ViewField("tv_wechat_tips")
	TextView tv_wechat_tips;

	@ViewField("iv_wechat_guide")
	ImageView iv_wechat_guide;

	/**
	 * Kept as a field for the copy handler; when it is empty the copy button is GONE.
	 */
	private String wechatName;

	public static FollowWechatFragment getInstance(JSONObject ext) {
		FollowWechatFragment fragment = new FollowWechatFragment();
		Bundle bundle = new Bundle();
		// Stored as JSON text, which initViews parses back; a null ext is stored as a null string.
		bundle.putString("ext", ext == null ? null : ext.toJSONString());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initViews() {
		title.setText("关注公众号");
		JSONObject ext = null;
		if (getArguments() != null && getArguments().getString("ext") != null) {
			ext = JSON.parseObject(getArguments().getString("ext"));
		}
		// Guarantees the getString calls below never run on null; absent keys then return null.
		if (ext == null) {
			ext = new JSONObject();
		}
		wechatName = ext.getString("wechat_name");
		String tips = ext.getString("wechat_tips");
		String guide = ext.getString("group_wechat_guide");

		if (TextUtils.isEmpty(wechatName)) {
			tv_wechat_name.setText("游戏暂未创建微信公众号");
			btn_copy_wechat.setVisibility(View.GONE);
		} else {
			tv_wechat_name.setText("公众号：" + wechatName);
		}
		if (TextUtils.isEmpty(tips)) {
			tips = "1.复制公众号名称，打开微信搜索并关注\n2.在公众号内回复“礼包”获取礼包码\n3.回到游戏中兑换礼包";
		}
		tv_wechat_tips.setText(tips);
		if (TextUtils.isEmpty(guide)) {
			iv_wechat_guide.setVisibility(View.GONE);
		} else {
			// The guide value is loaded by Glide into the image view as given.
			Glide.with(mActivity).load(guide).into(iv_wechat_guide);
		}
	}

	@Click("iv_back")
	private void back(View view) {
		getFragmentManager().popBackStack();
	}

	@Click("btn_copy_wechat")
	private void copy(View view) {
		DevicesUtil.copyTextToClipboard(mActivity, wechatName, "公众号名称已复制，请前往微信搜索关注");
	}
}
