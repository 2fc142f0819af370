/*
 * Base activity that runs subclass setup through five abstract hooks, called in a fixed order from
 * onCreate. It also lets subclasses load layouts and views by resource name instead of numeric id.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * @类说明：Activity基类，资源按名称查找
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    /**
     * 固定顺序：参数 → 布局 → 控件 → 业务 → 监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getExtraParams();
        // Runs before findViewById, so the layout set by this hook is already inflated when views
        // are looked up.
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    /**
     * This is the name-based overload; the no-argument findViewById below is a separate setup
     * hook.
     */
    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(this, idName));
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
