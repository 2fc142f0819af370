/*
 * Popups are built by subclasses from a named layout. After construction each one has the given
 * width, wraps its height, takes focus and closes on an outside touch. Views are looked up inside
 * the popup's own content view rather than an activity.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base of the drop-down popups. The constructor sets mContext and then runs loadViewLayout,
 * findViewById, setListener and processLogic, so a subclass can use its views right after
 * super(context, width) returns.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;

    /**
     * By Java rules, a subclass's field initializers run after this constructor returns, so an
     * initialized field assigned inside one of these hooks would be overwritten.
     */
    public BasePopupWindow(Context context, int width) {
        super(context);
        // Must be set before the hooks run, because setContentView(String) and
        // findViewById(String) both use it.
        mContext = context;
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void setListener();

    public abstract void processLogic();

    public void setContentView(String layoutName) {
        setContentView(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null));
    }

    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(mContext, idName));
    }

    /**
     * Searches the content view, so calling this before loadViewLayout has set one would fail on a
     * null content view.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
