/*
 * Shows a dropdown of saved login accounts for the current game and hands the chosen account to a
 * listener. processLogic reads the accounts stored under "cslogin", keeps up to ten that have a
 * game id matching CSGameSDK.mGameParams and a non-empty password, and binds them to the list.
 * setListener forwards a tapped row and closes the popup. Each row's delete callback removes the
 * account both from storage and from the adapter. setListener and processLogic both use
 * mLvMultiAccount, so findViewById must have run before either of them.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cs.csgamesdk.adapter.MultiAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.widget.BasePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多账号弹窗
 *
 */
public class MultiAccountPopupWindow extends BasePopupWindow {

    private ListView mLvMultiAccount;

    private MultiAccountAdapter mAdapter;

    /**
     * Optional; when it is null, a tapped row still closes the popup but the account is not
     * reported.
     */
    private OnItemClickListener mItemClickListener;

    // 构造
    public MultiAccountPopupWindow(Context context, int width) {
        super(context, width);
    }

    // 设置条目点击监听
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public interface OnItemClickListener {
        // 提供Account实体类作为接口方法
        public void onItemClick(Account account);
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
    }

    @Override
    public void setListener() {
        // 弹出的Item的点击监听
        mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取点击的item内容Account
                Account account = (Account) parent.getAdapter().getItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(account);
                }
                // Runs whether or not a listener is set, so every tap closes the popup.
                dismiss();
            }
        });
    }

    @Override
    public void processLogic() {
        final List<Account> accounts = CommonUtil.getAllAccount("cslogin");
        final List<Account> havePassAccounts = new ArrayList<Account>();
        // With no stored accounts the method returns before any adapter is set, so the list shows
        // nothing.
        if (accounts == null) {
            return;
        }
        // The list is reversed before the cap below, so the ten kept come from the end of the
        // stored list; e.g. 15 qualifying accounts stored as A1..A15 keep A15 down to A6.
        Collections.reverse(accounts); //把list对象中元素倒序排列

        int num = 0;
        // 遍历非空密码的
        for (Account ac : accounts) {
            String gameId = ac.getGameid();
            if (TextUtils.isEmpty(gameId)){
                continue;
            }
            // Without game params no account passes, and the adapter is built on an empty list.
            if (CSGameSDK.mGameParams!=null){
                if (gameId.equals(CSGameSDK.mGameParams.getGameId())) {
                    // num counts only accounts actually added, so skipped accounts don't use up
                    // any of the ten slots.
                    if (num < 10) {
                        if (!TextUtils.isEmpty(ac.getPassword())) {
                            havePassAccounts.add(ac);
                            num++;
                        }
                    }
                }
            }

        }
        mAdapter = new MultiAccountAdapter(mContext, havePassAccounts);
        mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
            public void onClickDeleteAccount(String un, int pos) {
                // The stored entry is deleted by user name first; then the row at pos is dropped
                // from the adapter and the list is refreshed, so storage and screen stay in step.
                CommonUtil.deleteLoginAccount(un, "cslogin");
                mAdapter.remove((Account) mAdapter.getItem(pos));
                mAdapter.notifyDataSetChanged();
            }
        });
        mLvMultiAccount.setAdapter(mAdapter);
    }
}
