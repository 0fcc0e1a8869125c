/*
 * Base screen class that runs a fixed startup sequence, tracks lifecycle state, and offers shared
 * helpers for a loading dialog, view visibility, the soft keyboard and starting other screens.
 * onCreate stores the screen in aty, sets the layout from getLayoutId, runs initPresenter,
 * initWidget, initData and initActionBar in that order, registers a scan broadcast receiver and
 * adds the screen to ActivityManager. onDestroy undoes these steps: it hides the loader while aty
 * is still set, clears aty and unregisters the receiver. Subclasses receive scanned codes through
 * onScanData and may override any of the empty setup hooks.
 */
package com.galdero.laidaocloud.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.galdero.laidaocloud.ActivityManager;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.interfaces.I_BaseActivity;
import com.galdero.laidaocloud.base.interfaces.I_SkipActivity;
import com.galdero.laidaocloud.dialog.LoadingDialog;
import com.galdero.laidaocloud.utils.common.ToastUtils;

/**
 * Des：Activity基类
 */
public abstract class BaseActivity extends EaseBaseActivity implements I_BaseActivity, I_SkipActivity {
    private static final String TAG = "BaseActivity";

    /* presenter初始化方法 */
    protected void initPresenter() {
    }

    /* Activity的创建销毁的状态 */
    public int activityState = I_BaseActivity.DESTROY;
    /* 上下文 */
    public Activity aty;
    /* 全局加载框 */
    private LoadingDialog mLoadingDialog;
    /* 初始化布局 */
    @Override
    public void setRootView() {
        // getLayoutId returns 0 unless overridden, and 0 is not a layout resource, so a subclass
        // that keeps this method must override getLayoutId.
        setContentView(getLayoutId());
    }

    /* 初始化操作 */
    public void initializer() {
        /* presenter初始化操作 */
        initPresenter();
        /* 控件初始化 */
        initWidget();
        /* 数据初始化 */
        initData();
        /* 操作栏初始化 */
        initActionBar();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // Pads the title bar down by the status bar height so it sits below it; the layout must
        // contain a view with id common_title, because the result is used without a null check.
        RelativeLayout commonTitle = findViewById(R.id.common_title);
        commonTitle.setPadding(0, (int) getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // aty is set before any setup so that showLoader, which does nothing while aty is null,
        // already works from the init hooks.
        aty = this;
        super.onCreate(savedInstanceState);
        /* 布局文件Id */
        setRootView();
        /* 初始化 */
        initializer();
        /* 注册广播 */
        addReceiver();
        /* 添加到app管理器 */
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is no created state: between onCreate and the first onResume, activityState still
        // reads DESTROY.
        activityState = I_BaseActivity.RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = I_BaseActivity.PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = I_BaseActivity.STOP;
    }

    /**
     * hideLoader runs before aty is cleared because it does nothing once aty is null; reversing
     * the two would leave a showing dialog undismissed. The receiver unregistered here is the one
     * addReceiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        //修改Activity状态值
        activityState = I_BaseActivity.DESTROY;
        //关闭加载弹窗
        hideLoader();
        //清空上下文
        aty = null;
        //取消广播
        unregisterReceiver(mBrReceiver);
        super.onDestroy();
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 布局文件Id，默认为0
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 初始化操作栏
     */
    @Override
    public void initActionBar() {
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    }

    /**
     * 展示吐司
     */
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }


    /**
     * 功能描述：开启全局进度动画
     */
    protected void showLoader() {
        //确保上下文不为空
        if (aty != null) {
            //初始化
            if (mLoadingDialog == null) {
                // Created once and reused, so repeated showLoader calls share one dialog; the
                // isShowing check below keeps it from being shown twice.
                mLoadingDialog = new LoadingDialog(this);
            }
            //未显示则显示
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /* 功能描述：关闭全局进度动画 */
    protected void hideLoader() {
        //确保上下文不为空
        if (aty != null) {
            //未初始化则忽略
            if (mLoadingDialog == null) return;
            //正在展示则影藏
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /* 功能描述：批量影藏控件 */
    protected void hideView(View... views) {
        // An empty argument list does nothing; a null element throws.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /* 功能描述：批量展示控件 */
    protected void showView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /* 功能描述：批量设置是否可点击状态 */
    protected void tvSwitch(boolean enabled, TextView... views) {
        for (TextView view : views) {
            view.setEnabled(enabled);
        }
    }

    /* 功能描述：关闭键盘 */
    protected void closeKeyboard() {
        // peekDecorView returns null if the window's decor view has not been created yet, in which
        // case there is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /* 注册扫码广播，单号长度合法时回调onScanData */
    public void addReceiver() {
        // The receiver is kept in mBrReceiver so onDestroy can unregister the same instance.
        mBrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.android.receive_scan_action")) {
                    String data = intent.getStringExtra("data");
                    // Only data of 9 to 19 characters is passed on, with a carriage return
                    // appended: "123456789" becomes "123456789\r", while "12345678" or null goes
                    // to the toast below with the rejected value appended.
                    if (!TextUtils.isEmpty(data) && data.length() > 8 && data.length() < 20) {
                        if (!TextUtils.isEmpty(data)) {
                            onScanData(data + "\r");
                        }
                    } else {
                        showToast("\u5355\u53f7\u9519\u8bef: " + data);
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter("com.android.receive_scan_action");
        registerReceiver(mBrReceiver, filter);
    }


    /* 扫码数据回调，子类按需重写 */
    protected void onScanData(String data) {

    }

    /**
     * 说明：判断设备型号是否为K7
     */
    public boolean isScavenger() {
        // Exact, case-sensitive match of the device model; the constant is on the left so a null
        // model gives false.
        return "K7".equals(GetDeviceMessage());
    }

    /**
     * 说明:获取设备型号
     */
    public String GetDeviceMessage() {
        return Build.MODEL;
    }

    private BroadcastReceiver mBrReceiver;

    @Override
    public void startActivityAndFinish(Activity aty, Class<?> clazz) {
        // Finishes the passed aty, which need not be this screen, right after the start request is
        // made.
        startActivity(aty, clazz);
        aty.finish();
    }

    @Override
    public void startActivityAndFinish(Activity aty, Intent i) {
        startActivity(aty, i);
        aty.finish();
    }

    @Override
    public void startActivityAndFinish(Activity aty, Class<?> clazz, Bundle bundle) {
        startActivity(aty, clazz, bundle);
        aty.finish();
    }

    @Override
    public void startActivity(Activity aty, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(aty, clazz);
        aty.startActivity(intent);
    }

    @Override
    public void startActivity(Activity aty, Intent intent) {
        aty.startActivity(intent);
    }

    @Override
    public void startActivity(Activity aty, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(aty, clazz);
        aty.startActivity(intent);
    }

    @Override
    public void startForResultActivity(Activity aty, Class<?> clazz, int flag) {
        Intent intent = new Intent();
        intent.setClass(aty, clazz);
        // flag is the request code, so the result comes back to aty's onActivityResult with that
        // same code.
        aty.startActivityForResult(intent, flag);
    }

    @Override
    public void startForResultActivity(Activity aty, Class<?> clazz, int flag, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(aty, clazz);
        intent.putExtras(bundle);
        aty.startActivityForResult(intent, flag);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down first hides the soft keyboard, then the event goes through the standard
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View v = getCurrentFocus();
                if (v == null) {
                    // With nothing focused, a new View stands in so there is still a view to ask
                    // for a window token; that view is attached to no window.
                    v = new View(this);
                }
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same path as the platform's Activity dispatch: the window's view
        // tree first, then this screen's onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度
     */
    public float getStatusBarHeight() {
        float result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it is missing, the id is
        // 0 and the height stays 0; a found value is in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimension(resourceId);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the loading dialog after back is handled so it does not stay over the screen.
        hideLoader();
    }
}
