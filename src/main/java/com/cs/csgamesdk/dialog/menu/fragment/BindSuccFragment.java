/*
 * Shows the bound phone number, masked, and the bind gift code, both passed in through
 * newInstance's arguments. Copy is hidden when there is no code. Change-mobile opens
 * BindMobile3Fragment with the unmasked number on the back stack, and back pops this page.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 绑定手机成功：显示绑定的手机号和绑定礼包码
 */
@Content("cs_fragment_bind_succ")
public class BindSuccFragment extends AbsFragment {

	@ViewField("cs_tv_menu_title")
	TextView title;

	@ViewField("tv_bind_mobile")
	TextView tv_bind_mobile;

	@ViewField("tv_gift_code")
	TextView tv_gift_code;

	@ViewField("btn_copy_code")
	Button btn_copy_code;

	private String mobile;
	private String giftCode;

	public BindSuccFragment() {
	}

	public static BindSuccFragment newInstance(String mobile, String giftCode) {
		BindSuccFragment fragment = new BindSuccFragment();
		Bundle args = new Bundle();
		// The number is stored under the key "vip", which initViews reads back; the two keys must
		// stay the same.
		args.putString("vip", mobile);
		args.putString("giftCode", giftCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews() {
		title.setText("绑定手机");
		if (getArguments() != null) {
			mobile = getArguments().getString("vip");
			giftCode = getArguments().getString("giftCode");
		}
		// Example: "13812345678" splits into 3+4+4 digits and becomes "138****5678". A string
		// without 11 consecutive digits is shown unchanged, and null shows as empty.
		String phone = mobile == null ? "" : mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		tv_bind_mobile.setText("已绑定手机：" + phone);
		// Without a code, the copy button is removed with GONE, so copy is never called with an
		// empty code.
		if (TextUtils.isEmpty(giftCode)) {
			tv_gift_code.setText("暂无绑定礼包");
			btn_copy_code.setVisibility(View.GONE);
		} else {
			tv_gift_code.setText("礼包码：" + giftCode);
		}
	}

	@Click("iv_back")
	private void back(View view) {
		// Pops this page and returns to whichever page added it.
		getFragmentManager().popBackStack();
	}

	@Click("btn_copy_code")
	private void copy(View view) {
		DevicesUtil.copyTextToClipboard(mActivity, giftCode, "礼包码复制成功，请前往游戏领取！");
	}

	//更换绑定手机
	@Click("btn_change_mobile")
	private void changeMobile(View view) {
		// Replaces cs_ll_content and adds to the back stack, so back returns here. The raw,
		// unmasked number is passed on.
		getActivity().getFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), BindMobile3Fragment.getInstance(mobile), null)
				.addToBackStack(null).commit();
	}
}
