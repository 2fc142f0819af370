/*
 * Binds float-menu entries, each a map of strings, to list rows with an icon, a name, a
 * description and an optional red-dot badge. The row layout is chosen by isLand when a row is
 * first inflated. One row, chosen with setCurrentItem, gets a highlighted background and a visible
 * indicator view. The map keys read are "name", "ItemImage", "desc" and "showRedPoint".
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

public class FloatMenuAdapter extends ArrayAdapter<Map<String, String>> {

    private Context mContext;
    /**
     * -1 matches no position, since positions start at 0, so by default no row is highlighted.
     */
    private int mCurrentItem = -1;
    /**
     * Read only when a new row is inflated. Recycled rows keep the layout they were created with,
     * so a change reaches only rows inflated afterwards.
     */
    private boolean isLand = true;
     public FloatMenuAdapter(Context context, List<Map<String, String>> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }
    public void setIsLand(boolean isLand){
        this.isLand = isLand;
    }

    public void setCurrentItem(int currentItem) {
        this.mCurrentItem = currentItem;
    }


    /**
     * Caches the findViewById results and is stored as the row's tag, so recycled rows skip the
     * lookups.
     */
    private class ViewHolder{
        private RelativeLayout cs_item_float;
        public ImageView cs_item_float_icon;
        public TextView cs_item_float_name;
        private ImageView cs_item_float_red;
        public TextView cs_item_float_content;
        public View cs_item_float_view;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse. Otherwise the holder comes back
        // from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            if(isLand){
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_float_list"), parent, false);
            }else {
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_float_list_port"), parent, false);
            }
            holder.cs_item_float = convertView.findViewById(ResourceUtil.getId(mContext, "cs_item_float"));
            holder.cs_item_float_icon = convertView.findViewById(ResourceUtil.getId(getContext(),"cs_item_float_icon"));
            holder.cs_item_float_name = convertView.findViewById(ResourceUtil.getId(getContext(),"cs_item_float_name"));
            holder.cs_item_float_content = convertView.findViewById(ResourceUtil.getId(getContext(),"cs_item_float_content"));
            holder.cs_item_float_view = convertView.findViewById(ResourceUtil.getId(getContext(),"cs_item_float_view"));
            holder.cs_item_float_red = convertView.findViewById(ResourceUtil.getId(getContext(),"cs_item_float_red"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> imap = getItem(position);
        // When the item is null, the text, icon and badge keep whatever the recycled row last
        // showed.
        if(imap!=null) {
            String name = imap.get("name");
            String itemImage = imap.get("ItemImage");
            String desc = imap.get("desc");

            holder.cs_item_float_name.setText(name);
            // Concatenating with an empty string makes a missing "desc" display as the text "null"
            // rather than throwing.
            holder.cs_item_float_content.setText("" + desc);
                Glide.with(mContext).load(itemImage).into(holder.cs_item_float_icon);
            // parseInt throws a NumberFormatException when "showRedPoint" is missing or not
            // numeric. Only the value 1 shows the badge. For example, "0" or "2" hide it.
            int showRedPoint = Integer.parseInt(imap.get("showRedPoint"));
            if(showRedPoint == 1){
                holder.cs_item_float_red.setVisibility(View.VISIBLE);
            }else {
                holder.cs_item_float_red.setVisibility(View.INVISIBLE);
            }
        }
        // This runs after the badge step, so the selected row always hides its badge, whatever
        // showRedPoint holds.
        if(mCurrentItem == position){
            holder.cs_item_float.setBackground(mContext.getResources().getDrawable(ResourceUtil.getColorId(mContext, "cs_listview_bg")));
            holder.cs_item_float_red.setVisibility(View.INVISIBLE);
            holder.cs_item_float_view.setVisibility(View.VISIBLE);
        }else {
            // Unselected rows clear the highlight and keep the badge visibility set from the item
            // above.
            holder.cs_item_float.setBackground(null);
            holder.cs_item_float_view.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

}
