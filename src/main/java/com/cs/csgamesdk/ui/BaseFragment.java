/*
 * Template base for SDK fragments whose onCreateView runs subclass hooks in a fixed order:
 * getExtraParams, loadViewLayout, inflation of the chosen layout, then findViewById, processLogic
 * and setListener. loadViewLayout must call one of the setContentView overloads. Otherwise resId
 * stays 0, the platform default view is returned and the last three hooks never run. The
 * findViewById helpers search mContentView, so they are usable only after inflation.
 */
package com.cs.csgamesdk.ui;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * @类说明：fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public View mContentView;
    /**
     * Zero means no layout has been chosen; the value persists in the field across later
     * onCreateView calls.
     */
    private int resId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getExtraParams runs before any layout exists, so it cannot touch views.
        getExtraParams();
        loadViewLayout();
        if (resId != 0) {
            // Inflated without attaching, so the fragment framework adds the view to the container
            // itself.
            mContentView = inflater.inflate(resId, container, false);
            findViewById();
            processLogic();
            setListener();
            return mContentView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

    }

    public void setContentView(int resId) {
        this.resId = resId;
    }

    public void setContentView(String layoutName) {
        // Name lookup uses getActivity(), so this overload needs the fragment attached, which
        // holds during onCreateView.
        this.resId = ResourceUtil.getLayoutId(getActivity(), layoutName);
    }


    public View findViewById(int resId) {
        // mContentView is null until inflation, so calling this earlier throws
        // NullPointerException.
        return mContentView.findViewById(resId);
    }

    public View findViewById(String idName) {
        return mContentView.findViewById(ResourceUtil
                .getId(getActivity(), idName));
    }

    protected abstract void findViewById();

    protected abstract void getExtraParams();

    /**
     * 获取资源文件页面
     */
    protected abstract void loadViewLayout();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 各种事件监听
     */
    protected abstract void setListener();

}
