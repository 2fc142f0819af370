/*
 * Backs a list of float-menu entries, each row showing an icon and a name. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so the name-based view lookups happen only when
 * a row is first inflated. The list is held by reference and read on every call, so the caller's
 * list is the data source.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 悬浮菜单“更多”弹窗列表：图标 + 名称
 */
public class FloatMenuPopAdapter extends BaseAdapter {

    private Context mContext;
    private List<FloatMenu> mList;

    public FloatMenuPopAdapter(Context context, List<FloatMenu> list) {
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
        return position;
    }

    /**
     * Caches the two child views of a newly inflated row so that rebinding a recycled row needs no
     * findViewById.
     */
    private class ViewHolder {
        ImageView cs_iv_item_pop_icon;
        TextView cs_tv_item_pop_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are resolved by name through ResourceUtil rather than R
            // constants. Passing parent with attachToRoot false keeps the layout params without
            // adding the row to the list.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_item_float_pop"), parent, false);
            holder.cs_iv_item_pop_icon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_iv_item_pop_icon"));
            holder.cs_tv_item_pop_name = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_item_pop_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FloatMenu menu = mList.get(position);
        holder.cs_tv_item_pop_name.setText(menu.getName());
        // An empty image value skips the Glide load entirely; the name is set on every bind.
        if (!TextUtils.isEmpty(menu.getImage())) {
            Glide.with(mContext).load(menu.getImage()).into(holder.cs_iv_item_pop_icon);
        }
        return convertView;
    }
}
