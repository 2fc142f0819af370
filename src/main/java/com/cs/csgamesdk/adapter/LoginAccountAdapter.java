/*
 * Lists saved login accounts, each row showing the user name and the password after fixed labels.
 * Rows are recycled through a ViewHolder stored as the view tag, and the account list is held by
 * reference and read on every getCount and getView.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 找回密码-历史登录账号：账号 + 登录时使用的密码
 */
public class LoginAccountAdapter extends BaseAdapter {

    private Context mContext;
    private List<Account> mList;

    public LoginAccountAdapter(Context context, List<Account> list) {
        this.mContext = context;
        this.mList = list;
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
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    private class ViewHolder {
        TextView cs_tv_item_username;
        TextView cs_tv_item_password;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when there is no recycled row; the holder is then attached as the tag
            // so later binds can reuse it.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_item_login_account"), parent, false);
            holder.cs_tv_item_username = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_item_username"));
            holder.cs_tv_item_password = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_item_password"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Account account = mList.get(position);
        // Both texts are rebuilt on each bind, so a recycled row never keeps the previous
        // account's values.
        holder.cs_tv_item_username.setText("账号：" + account.getUserName());
        holder.cs_tv_item_password.setText("密码：" + account.getPassword());
        return convertView;
    }
}
