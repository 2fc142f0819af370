/*
 * Lists the user's gifts with a name, a redemption code and a copy button. The code is read from
 * the gift's ext JSON under card_code. When it is missing, the code line shows only its label and
 * the copy button is hidden but keeps its space. Unlike the other adapters, getCount accepts a
 * null list and reports zero rows.
 */
package com.cs.csgamesdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 我的礼包：礼包名 + 兑换码（ext.card_code）+ 复制按钮
 */
public class MyGiftAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<GiftBean> mList;

    public MyGiftAdapter(Activity activity, List<GiftBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list shows nothing and getItem/getView are not reached.
        return mList == null ? 0 : mList.size();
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
        TextView cs_tv_my_gift_name;
        TextView cs_tv_my_gift_code;
        Button cs_btn_my_gift_copy;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "cs_item_my_gift"), parent, false);
            holder.cs_tv_my_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "cs_tv_my_gift_name"));
            holder.cs_tv_my_gift_code = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "cs_tv_my_gift_code"));
            holder.cs_btn_my_gift_copy = (Button) convertView.findViewById(ResourceUtil.getId(mActivity, "cs_btn_my_gift_copy"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftBean giftBean = mList.get(position);
        JSONObject ext = giftBean.getExt();
        // A null ext or an absent card_code both yield a null code.
        final String code = ext == null ? null : ext.getString("card_code");
        holder.cs_tv_my_gift_name.setText(giftBean.getName());
        // An empty or null code shows the label followed by an empty string, never the text
        // "null".
        holder.cs_tv_my_gift_code.setText("兑换码：" + (TextUtils.isEmpty(code) ? "" : code));
        // INVISIBLE keeps the button's space in the row, unlike GONE.
        holder.cs_btn_my_gift_copy.setVisibility(TextUtils.isEmpty(code) ? View.INVISIBLE : View.VISIBLE);
        // Rebound on every bind so the captured code is this row's; rows without a code have the
        // button invisible.
        holder.cs_btn_my_gift_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesUtil.copyTextToClipboard(mActivity, code, "兑奖码复制成功，请前往游戏领取！");
            }
        });
        return convertView;
    }
}
