/*
 * Base for float-menu pages. onCreateView lets FragmentKnife inflate the layout and bind the
 * annotated fields and click methods, then sets mActivity, calls initViews and returns the view
 * FragmentKnife built.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.annotations.FragmentKnife;

/**
 * 悬浮菜单页面基类：布局由 @Content 指定，控件由 @ViewField / @Click 注入
 */
public abstract class AbsFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must come first, because subclasses use the injected fields in initViews;
		// mActivity is set before initViews for the same reason.
		FragmentKnife.inject(this, inflater, container, savedInstanceState);
		mActivity = getActivity();
		initViews();
		return FragmentKnife.mContentView();
	}

	/**
	 * 注入完成后初始化页面
	 */
	protected abstract void initViews();

}
