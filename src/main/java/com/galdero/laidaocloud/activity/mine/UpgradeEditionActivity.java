/*
 * Shows personal and enterprise benefits and, for users whose isVip is 2, an upgrade button that
 * starts a payment. At start tipPresenter.findUpTip fills the text. The button opens a dialog that
 * sets isAliPay and fetches the price; the first price's typeFee then goes to the order call for
 * the chosen channel. An Alipay order string is paid on a worker thread with PayTask.payV2, and
 * the result returns through PayHandler on the main thread, which reloads the user and finishes.
 * The WeChat path only hands a PayReq to the WeChat SDK, and this class handles no result for it.
 */
package com.galdero.laidaocloud.activity.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.AliPayResult;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.UpgradePriceResult;
import com.galdero.laidaocloud.entity.UpgradeResult;
import com.galdero.laidaocloud.entity.WeChatPayOrderResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 升级到企业版
 */

public class UpgradeEditionActivity extends BaseActivity {

    private static final String TAG = "UpgradeEditionActivity";
    /**
     * Flow: tipPresenter loads the benefits text, pricePresenter fetches the price, aliPayOrderPresenter or
     * weChatPayOrderPresenter creates the order, and userInfoPresenter reloads the user and closes the screen after an
     * Alipay result.
     */
    private MainPresenter<UpgradeResult> tipPresenter;
    private MainPresenter<String> aliPayOrderPresenter;
    private MainPresenter<WeChatPayOrderResult> weChatPayOrderPresenter;
    private MainPresenter<List<UpgradePriceResult>> pricePresenter;
    private MainPresenter<LoginDetailResult> userInfoPresenter;

    /**
     * mRlPersonal, mTvPersonal and mBtnUpgrade are only shown and filled for isVip 2; the
     * enterprise text is always set.
     */
    private RelativeLayout mRlPersonal; // 个人特权
    private TextView mTvPersonal; // 个人权益
    private TextView mTvCompanyTitle;
    private TextView mTvCompany; // 企业权益
    private Button mBtnUpgrade; // 去升级

    @Override
    protected void initPresenter() {
        tipPresenter = new MainPresenter<>(new MvpView<UpgradeResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, UpgradeResult data) {
                // tipPresenter never shows a loader, so hiding one here only matters if another call
                // showed it.
                hideLoader();
                // updateUI dereferences data without a check, so a successful call must carry a
                // body.
                updateUI(data);
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });

        // Its data is the signed order string passed to PayTask; an empty string ends the flow
        // with no message.
        aliPayOrderPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, String data) {
                hideLoader();
                if (!TextUtils.isEmpty(data)) {
                    aliPay(data);
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });

        weChatPayOrderPresenter = new MainPresenter<>(new MvpView<WeChatPayOrderResult>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, WeChatPayOrderResult data) {
                hideLoader();
                // A null order body ends the flow silently after the loader is hidden.
                if (data != null) {
                    weChatPay(data);
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });

        // No loader here; the order presenters show theirs next. Only the first entry is used:
        // with two prices returned, data.get(0).getTypeFee() is sent, and an empty list ends the
        // flow silently.
        pricePresenter = new MainPresenter<>(new MvpView<List<UpgradePriceResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, List<UpgradePriceResult> data) {
                hideLoader();
                if (data != null && !data.isEmpty()) {
                    // isAliPay was set by showPayTypeDialog just before getUpgradePrice, so it
                    // names the channel the user picked.
                    if (isAliPay) {
                        aliPayOrderPresenter.getAliPayOrder(data.get(0).getTypeFee());
                    } else {
                        weChatPayOrderPresenter.getWeChatPayOrder(data.get(0).getTypeFee());
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });

        // Finishes the screen on any success, even with null data; on failure it only toasts and
        // the screen stays open.
        userInfoPresenter = new MainPresenter<>(new MvpView<LoginDetailResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, LoginDetailResult data) {
                if (data != null) {
                    UserUtil.setUserInfo(data);
                }
                finish();
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(view -> finish());

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.upgrade_to_company);

        mRlPersonal = findViewById(R.id.layout_personal_enjoy);
        mTvPersonal = findViewById(R.id.tv_personal_enjoy);
        mTvCompanyTitle = findViewById(R.id.tv_company_title);
        mTvCompany = findViewById(R.id.tv_company_enjoy);
        mBtnUpgrade = findViewById(R.id.btn_upgrade);
        mBtnUpgrade.setOnClickListener(view -> showPayTypeDialog());

        tipPresenter.findUpTip();
    }

    private void updateUI(UpgradeResult data) {
        // Any isVip other than 2 hides the personal section and the upgrade button and uses the
        // alternate enterprise title.
        if (UserUtil.getUserInfo().getIsVip() != 2) {
            mRlPersonal.setVisibility(View.GONE);
            mTvCompanyTitle.setText(R.string.company_enjoy_2);
            mBtnUpgrade.setVisibility(View.GONE);
        } else {
            mRlPersonal.setVisibility(View.VISIBLE);
            mTvCompanyTitle.setText(R.string.company_enjoy);
            mTvPersonal.setText(data.getPersonType());
            mBtnUpgrade.setVisibility(View.VISIBLE);
        }
        mTvCompany.setText(data.getCompanyType());
    }

    private void aliPay(String data) {
        // payV2 blocks until the payment UI returns, so it runs on a new thread. The result map
        // travels back as message 1, matched in PayHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(data, true);
            Message message = new Message();
            message.what = 1;
            message.obj = result;
            handler.sendMessage(message);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void weChatPay(WeChatPayOrderResult data) {
        IWXAPI msgApi;
        // The same app id string is used to create the API and to register it, and registerApp
        // runs before sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        // Every PayReq field is copied unchanged from the server's order response; the client
        // computes none of them.
        request.appId = data.getAppId();
        request.partnerId = data.getPartnerId();
        request.prepayId = data.getPrepayId();
        request.packageValue = data.getPackageValue();
        request.nonceStr = data.getNonceStr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        // sendReq only hands the request to WeChat; nothing here reloads the user or closes the
        // screen for this path.
        msgApi.sendReq(request);
    }

    /**
     * Created with the activity on the main thread and bound to that thread's Looper, so
     * handleMessage runs on the main thread even though payV2 posts from a worker thread.
     */
    private PayHandler handler = new PayHandler(this);

    /**
     * Holds the activity through a weak reference and drops the message once the activity has been
     * collected.
     */
    private class PayHandler extends Handler {

        private WeakReference<Activity> activityWeakReference;

        public PayHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The map is the one returned by payV2. Its result string is only logged, and
                    // the profile is refetched whatever the payment outcome, so the server's VIP
                    // state decides what the user ends up with.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = aliPayResult.getResult();
                    Log.e("AliPayResult", resultInfo);
                    userInfoPresenter.getUserInfo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Written by the pay-type dialog and read in pricePresenter's callback; it starts as true.
     */
    private boolean isAliPay = true;

    /**
     * The first button, labeled WeChat, clears isAliPay, and the second, labeled Alipay, sets it;
     * both then fetch the price.
     */
    private void showPayTypeDialog() {
        DialogUtil.showBottomDialog(getSupportFragmentManager(), getString(R.string.please_choose_pay_type),
                getString(R.string.pay_wechat), getString(R.string.pay_alipay),
                view -> {
                    isAliPay = false;
                    pricePresenter.getUpgradePrice();
                },
                view -> {
                    isAliPay = true;
                    pricePresenter.getUpgradePrice();
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade_to_company;
    }
}
