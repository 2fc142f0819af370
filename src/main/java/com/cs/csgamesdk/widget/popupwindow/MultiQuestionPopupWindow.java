/*
 * Shows a list of strings taken from a fastjson array and reports the chosen string to a listener
 * before closing. The constructor stores the array and calls setData, which copies each element as
 * a string into the adapter. processLogic does nothing here. The popup reuses the multi-account
 * layout and hides that layout's element with id "view".
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.adapter.MultiQuestionAdapter;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MultiQuestionPopupWindow extends BasePopupWindow {

	private ListView mLvMultiAccount;

	private MultiQuestionAdapter mAdapter;

	private OnItemClickListener mItemClickListener;

	private JSONArray mData;

	public MultiQuestionPopupWindow(Context context, int width,JSONArray data) {
		super(context, width);
		this.mData = data;
		// setData needs mLvMultiAccount, so findViewById must already have run by the time the
		// constructor reaches this call.
		setData();
	}

	private void setData() {
		List<String> list = new ArrayList<String>();
		try {
			for (int i = 0; i < mData.size(); i++) {
			
				list.add(mData.getString(i));
			}
			mAdapter  = new MultiQuestionAdapter(mContext, list);
			mLvMultiAccount.setAdapter(mAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(String data);
	}

	@Override
	public void loadViewLayout() {
		setContentView("cs_popup_miltiaccount");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findViewById() {
		mLvMultiAccount = (ListView) findViewById("cs_lv_miltiaccount");
		findViewById(ResourceUtil.getId(mContext, "view")).setVisibility(
				View.GONE);
	}

	@Override
	public void setListener() {
		mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 获取点击的item内容
				String data = (String) parent.getAdapter().getItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(data);
				}
				dismiss();
			}
		});
	}

	@Override
	public void processLogic() {

	}

}
