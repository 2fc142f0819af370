/*
 * Shows a fixed list of two password-recovery options and reports the chosen option to a listener.
 * processLogic builds two Find entries, type 1 for phone-number recovery and type 2 for
 * security-question recovery, and binds them to the list. setListener forwards the tapped entry
 * and then closes the popup. The popup reuses the multi-account layout and hides that layout's
 * element with id "view".
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cs.csgamesdk.adapter.MultiFindAdapter;
import com.cs.csgamesdk.entity.Find;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗-找回密码多的弹窗
 *
 */
public class MultiFindPopupWindow extends BasePopupWindow {

    private ListView mLvMultiAccount;

    private MultiFindAdapter mAdapter;

    private OnItemClickListener mItemClickListener;

    // 构造
    public MultiFindPopupWindow(Context context, int width) {
        super(context, width);
    }

    // 设置条目点击监听
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public interface OnItemClickListener {
        // 提供Find实体类作为参数
        public void onItemClick(Find find);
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
        // findViewById must run before setListener and processLogic, because both of them use the
        // list found here.
        findViewById(ResourceUtil.getId(mContext, "view")).setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Listeners can branch on getType(): 1 means phone recovery and 2 means
                // security-question recovery.
                Find find = (Find) parent.getAdapter().getItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(find);
                }
                dismiss();
            }
        });
    }

    @Override
    public void processLogic() {
        // Insertion order sets display order, so the phone option is shown first and the
        // security-question option second.
        List<Find> finds = new ArrayList<Find>();
        Find find1 = new Find();
        find1.setName("手机号码找回密码");
        find1.setType(1);

        Find find2 = new Find();
        find2.setName("密保问题找回密码");
        find2.setType(2);

        finds.add(find1);
        finds.add(find2);

        mAdapter = new MultiFindAdapter(mContext, finds);
        mLvMultiAccount.setAdapter(mAdapter);
    }

}
