/*
 * Confirms that security questions are set. Back and the back-to-settings button both clear the
 * whole fragment back stack and show a fresh SetFragment. The reset button opens ResetProFragment
 * on top, so back from there returns here.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 密保问题已设置
 */
@Content("cs_fragment_pro_succ")
public class ProSuccFragment extends AbsFragment {

	@ViewField("cs_tv_menu_title")
	TextView title;

	public ProSuccFragment() {
	}

	@Override
	protected void initViews() {
		title.setText("设置密保");
	}

	//返回设置页面
	@Click({"iv_back", "btn_back_set"})
	private void back(View view) {
		FragmentManager fm = getActivity().getFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The replace that follows is
		// not added to the stack, so SetFragment becomes the base page.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), new SetFragment(), null).commit();
	}

	//修改密保：凭登录密码重设
	@Click("btn_reset_pro")
	private void resetPro(View view) {
		getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), new ResetProFragment(), null)
				.addToBackStack(null).commit();
	}
}
