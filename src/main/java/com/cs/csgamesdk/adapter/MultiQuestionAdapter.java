/*
 * Shows each question string as one row of text and recycles rows by keeping the TextView as the
 * view tag. getItem returns the String itself, so a selected item can be cast to String.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 密保问题列表
 */
public class MultiQuestionAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public MultiQuestionAdapter(Context context, List<String> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_item_multi_question"), parent, false);
            textView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "cs_tv_item_question"));
            // The tag is the TextView itself, which the recycle branch below casts back.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        // The whole string is shown as given, with no label or formatting.
        textView.setText(mList.get(position));
        return convertView;
    }
}
