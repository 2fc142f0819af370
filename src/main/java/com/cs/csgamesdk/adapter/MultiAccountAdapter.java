/*
 * Lists accounts, each row with a user name and a delete icon. Tapping the icon reports the
 * account's name and the row position to the registered OnClickDeleteAccountListener. The adapter
 * removes nothing on click; an entry leaves the list only when remove is called.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 多账号弹窗列表：账号名 + 删除按钮
 */
public class MultiAccountAdapter extends BaseAdapter {

    private Context mContext;
    private List<Account> mList;
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private OnClickDeleteAccountListener mListener;

    public MultiAccountAdapter(Context context, List<Account> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Receives the user name and position of the row whose delete icon was tapped.
     */
    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String userName, int pos);
    }

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener listener) {
        this.mListener = listener;
    }

    /**
     * Removes from the shared list by equality (List.remove(Object) drops the first match). This
     * does not call notifyDataSetChanged, so the list view is not refreshed here.
     */
    public void remove(Account account) {
        mList.remove(account);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView cs_tv_item_account;
        ImageView cs_iv_item_delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_item_multi_account"), parent, false);
            holder.cs_tv_item_account = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_item_account"));
            holder.cs_iv_item_delete = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_iv_item_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Account account = mList.get(position);
        holder.cs_tv_item_account.setText(account.getUserName());
        // A new listener is set on every bind, so the captured account and position always belong
        // to the row currently shown, not to the row's earlier position.
        holder.cs_iv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be registered after the rows are
                // built.
                if (mListener != null) {
                    mListener.onClickDeleteAccount(account.getUserName(), position);
                }
            }
        });
        return convertView;
    }
}
