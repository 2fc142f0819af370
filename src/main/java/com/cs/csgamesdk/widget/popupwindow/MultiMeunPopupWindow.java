/*
 * Builds a floating-menu popup that lists the menu entries from the third one onward and reports a
 * tapped entry to a listener. The constructor stores the orientation and the menu list, then calls
 * init. init inflates the layout, fills the list through processLogic, wires clicks through
 * setListener, and measures the list to size both the inner LinearLayout and the popup itself.
 * floatMenus must be assigned before init runs, because processLogic reads it. Unlike the other
 * popups here, this one extends PopupWindow directly and does not dismiss itself on a click.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.adapter.FloatMenuPopAdapter;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单弹窗
 *
 */
public class MultiMeunPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ListView mLvMultiMenu;
    private FloatMenuPopAdapter mAdapter;
    private OnItemClickListener mItemClickListener;
    private int orientation = 0;
    private List<FloatMenu> floatMenus;


    public MultiMeunPopupWindow(Context context, int orientation, List<FloatMenu> floatMenus) {
        super(context);
        this.orientation = orientation;
        this.floatMenus = floatMenus;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // 设置可以获取焦点
        setFocusable(true);
        //设置弹窗外可点击
        setOutsideTouchable(true);
        // An empty ColorDrawable background is set together with outside-touchable, so that a
        // touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable());
        // 加载menu布局文件
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_popup_float_menu"), null);
        mLvMultiMenu = (ListView) view.findViewById(ResourceUtil.getId(mContext, "cs_lv_miltimenu"));
        LinearLayout linearLayout1 = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "linearLayout1"));

        // The adapter is attached before the measure call below, so the measurement reflects the
        // list's rows.
        processLogic();
        setListener();


        // 因为默认弹窗的宽度是matchParent的 这表示我可以显示最大的宽
        // 所以我提前先测量一下的测量后的宽度
        mLvMultiMenu.measure(0, 0);

        // 获取LinearLayout 布置参数
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs in both dimensions, so the measured width is the
        // list's natural content width, and the container adopts that width.
        params.width = mLvMultiMenu.getMeasuredWidth();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout1.setLayoutParams(params);

        // 获取测量过的listView宽
        int width = mLvMultiMenu.getMeasuredWidth();

        // 宽就直接用listView的宽
        setWidth(width + CommonUtil.dip2px(mContext, 40));

        // 高度自适应
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The content is attached after the popup width has been set to the list width plus 40dp;
        // e.g. if 40dp converts to 80px, a 200px list gives a 280px popup.
        setContentView(view);
    }

    // 提供set方法
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    // 当Item被单击的时候的回调 ，接口对象 引用了FloatMenu实体
    public interface OnItemClickListener {
        public void onItemClick(FloatMenu menu);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置监听
     */
    public void setListener() {
        mLvMultiMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取点击的item内容
                FloatMenu menu = (FloatMenu) parent.getAdapter().getItem(position);
                // The popup stays open after a tap; it is closed by the listener or by a touch
                // outside it.
                if (mItemClickListener != null) {
                    // 点击的时候  回调接口方法
                    mItemClickListener.onItemClick(menu);
                }
            }
        });
    }

    /**
     * 业务处理
     */
    public void processLogic() {
        List<FloatMenu> childMenus = new ArrayList<FloatMenu>();

        // The loop starts at index 2, so the first two menu entries are left out; a list of five
        // entries yields three rows, and a list of two or fewer yields an empty menu.
        for (int i = 2; i < floatMenus.size(); i++) {
            FloatMenu menu = floatMenus.get(i);
            childMenus.add(menu);
        }

        mAdapter = new FloatMenuPopAdapter(mContext, childMenus);
        mLvMultiMenu.setAdapter(mAdapter);
    }
}
