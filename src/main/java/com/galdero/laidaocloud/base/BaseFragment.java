/*
 * Base fragment that inflates its layout once, caches the view and defers initData until the view
 * exists and the fragment has been marked visible, so each instance loads data at most once.
 * onCreateView runs initView, then initPresenter, then the load check. setUserVisibleHint updates
 * visibility and repeats the check. SetListener runs later, from onActivityCreated. It also offers
 * a lazily created loading dialog and helpers for view visibility.
 */
package com.galdero.laidaocloud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdero.laidaocloud.dialog.LoadingDialog;

/**
 * Des：Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    /* 布局文件 */
    protected abstract int onLayoutRes();

    /* 初始化View */
    protected abstract void initView(View view);

    /* 加载数据 */
    protected abstract void initData();

    /* 设置监听 */
    protected abstract void SetListener();

    /* 初始化Presenter */
    protected abstract void initPresenter();

    /* 记录View是否已经可见 */
    private boolean isVisible = false;
    /* 记录View是否初始化 */
    private boolean isInit = false;
    /* 记录View是否加载过数据 */
    private boolean isLoadOver = false;
    /* View */
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Either this call or onCreateView can trigger loading; whichever arrives second, with
        // both conditions true, runs initData.
        isVisible = isVisibleToUser;
        loadData();
    }

    public void refreshData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A repeated onCreateView returns the cached view and skips setup, so initView and
        // initPresenter run once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(onLayoutRes(), container, false);
            isInit = true;
            initView(rootView);
            initPresenter();
            loadData();
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SetListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Example: a visible hint of true arrives before the view exists, so isInit is false and
        // nothing loads; onCreateView then sets isInit and calls this again, which loads.
        // isLoadOver stops every later call, including a hide followed by a re-show.
        if (!isInit || isLoadOver || !isVisible) {
            return;
        }
        isLoadOver = true;
        initData();
    }

    /* 全局加载框 */
    private LoadingDialog mLoadingDialog;

    /**
     * 功能描述：开启全局进度动画
     */
    protected void showLoader() {
        //确保上下文不为空
        if (getActivity() != null) {
            //初始化
            if (mLoadingDialog == null) {
                // The dialog is built on the host activity and reused by later calls.
                mLoadingDialog = new LoadingDialog(getActivity());
            }
            //未显示则显示
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * 功能描述：关闭全局进度动画
     */
    protected void hideLoader() {
        //确保上下文不为空
        if (getActivity() != null) {
            //未初始化则忽略
            if (mLoadingDialog == null) return;
            //正在展示则影藏
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 功能描述：批量影藏控件
     */
    protected void hideView(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述：批量展示控件
     */
    protected void showView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能描述：批量设置是否可点击状态
     */
    protected void tvSwitch(boolean enabled, TextView... views) {
        for (TextView view : views) {
            view.setEnabled(enabled);
        }
    }


    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度
     */
    public float getStatusBarHeight() {
        float result = 0;
        // Returns 0 when the platform dimension is missing; otherwise the value is in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimension(resourceId);
        }
        return result;
    }

}
