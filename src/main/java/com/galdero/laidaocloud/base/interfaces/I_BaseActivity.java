/*
 * Lifecycle state codes kept in BaseActivity.activityState, plus the layout and setup hooks that
 * BaseActivity.onCreate calls.
 */
package com.galdero.laidaocloud.base.interfaces;

/**
 * Des：Activity基类接口
 */

public interface I_BaseActivity {

    /* Activity创建销毁的4种状态 */
    int DESTROY = 0;
    int PAUSE = 1;
    int STOP = 2;
    int RESUME = 3;

    /**
     * Activity获取布局文件
     */
    int getLayoutId();

    /**
     * Activity初始化布局
     */
    void setRootView();

    /**
     * Activity初始化控件
     */
    void initWidget();

    /**
     * Activity操作栏
     */
    void initActionBar();

    /**
     * Activity业务操作
     */
    void initData();

}
