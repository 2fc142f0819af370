/*
 * Shows only the icon of each FloatMenu entry. The row layout is picked from the device's current
 * orientation at the moment a row is inflated. Positions 0 and 1 load the entry's image through
 * Glide, and position 2 always shows a fixed "more" drawable.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

public class FloatMenuSubAdapter extends ArrayAdapter<FloatMenu> {

    private Context mContext;
    private List<FloatMenu> floatMenus;
    private int mCurrentItem = 0;

    public FloatMenuSubAdapter(Context context, List<FloatMenu> objects) {
        super(context, 0, objects);
        this.mContext = context;
        this.floatMenus = objects;
    }




    public void setCurrentItem(int currentItem) {
        this.mCurrentItem = currentItem;
    }


    private class ViewHolder{

        public ImageView cs_item_float_icon;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Orientation is checked only when inflating, so recycled rows keep the layout from
            // the orientation they were created in.
            if(CommonUtil.isCurOriLand(mContext)){
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_float_list_sub"), parent, false);
            }else {
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_float_list_sub_port"), parent, false);
            }

            holder.cs_item_float_icon = convertView.findViewById(ResourceUtil.getId(mContext,"cs_iv_float_icon"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FloatMenu floatMenu = getItem(position);
        // Positions 0 and 1 need a non-null item. Position 2 shows the "more" drawable even when
        // its item is null. Higher positions, such as 3 and 4 in a five-item list, are not bound,
        // so a recycled row keeps its previous icon.
        if (floatMenu != null && position < 2) {
            String image = floatMenu.getImage();
            Glide.with(mContext).load(image).into(holder.cs_item_float_icon);
        } else if (position == 2) {
            holder.cs_item_float_icon.setImageResource(ResourceUtil.getDrawableId(mContext,"cs_float_menu_more"));
        }


        return convertView;
    }

}
