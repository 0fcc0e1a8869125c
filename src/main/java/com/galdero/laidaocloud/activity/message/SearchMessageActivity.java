/*
 * Searches the chat history with one friend or one group, and for non-VIP users offers a paid
 * upgrade from the empty view. A line break typed in the search box starts a search with the
 * trimmed keyword. Refresh and load more reuse that keyword with the same paging scheme: page size
 * 10, type 1 clears the list and type 2 appends. The non-VIP empty view carries an upgrade button
 * that opens a pay-type dialog, and the choice sets isAliPay. The price request then creates an
 * Alipay or WeChat Pay order from the first price's fee and starts the payment. After Alipay
 * returns, the user info is reloaded and stored, and the screen closes.
 */
package com.galdero.laidaocloud.activity.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.AliPayResult;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.MessageHistoryItemResult;
import com.galdero.laidaocloud.entity.MessageRecordResult;
import com.galdero.laidaocloud.entity.UpgradePriceResult;
import com.galdero.laidaocloud.entity.WeChatPayOrderResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.MessageHistoryAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找消息
 */

public class SearchMessageActivity extends BaseActivity {

    private EditText mEdSearch;
    private ImageView mBtnClearSearch;

    /**
     * 0 means a one-to-one chat, which adds the sender's phone to the query and calls the friend
     * endpoint; any other value calls the group endpoint.
     */
    private int messageType;
    /**
     * Target id sent as "to" in every query. It comes from the intent extra and is null when that
     * extra is absent.
     */
    private String chatToUserId;
    /**
     * Read once in initWidget. It picks the empty layout and decides whether the upgrade button
     * gets a listener.
     */
    private boolean isVip;
    /**
     * Last submitted keyword, reused by refresh and load more. It stays null until the first
     * search submits one.
     */
    private String keyWords;
    private OkPresenter<MessageRecordResult> messagePresenter;
    private MainPresenter<String> aliPayPresenter;
    private MainPresenter<WeChatPayOrderResult> weChatPayPresenter;
    private MainPresenter<LoginDetailResult> userPresenter;
    private MainPresenter<List<UpgradePriceResult>> upgradePricePresenter;

    private SmartRefreshLayout refreshLayout;
    private UpgradeNoticeWrapper wrapper;

    private List<MessageHistoryItemResult> list = new ArrayList<>();

    private int page = 1;
    /**
     * 1 for refresh or a new search, 2 for load more. The success and failure callbacks read it to
     * pick the indicator to finish and to decide whether to clear the list.
     */
    private int type = 1;

    /**
     * Constructed during field initialization, so its handleMessage runs on the looper of the
     * thread that creates the activity. It receives the Alipay result posted from the pay thread.
     */
    private PayHandler handler = new PayHandler(this);
    /**
     * Set by the dialog before the price request; the price callback reads it to choose which
     * order to create.
     */
    private boolean isAliPay = true;

    @Override
    protected void initPresenter() {
        super.initPresenter();

        messagePresenter = new OkPresenter<MessageRecordResult>(new MvpView<MessageRecordResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, MessageRecordResult result) {
                // A refresh that returns nothing empties the list and shows the empty view; a
                // load-more that returns nothing keeps the rows already shown.
                if (type == 1 && result.getData().isEmpty()) {
                    list.clear();
                }

                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // For example, 10 results on page 1 move page to 2 and keep load more on, while 4
                // results disable load more and leave page unchanged.
                if (result.getData().size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }

                list.addAll(result.getData());
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                // Failure keeps the current rows and only stops the matching indicator.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, MessageRecordResult.class);

        // Receives the Alipay order string. A non-empty one goes to aliPay, which runs the payment
        // off the calling thread.
        aliPayPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, String result) {
                hideLoader();
                if (!TextUtils.isEmpty(result)) {
                    aliPay(result);
                }
            }

            @Override
            public void onFailed(String error) {
                hideLoader();
                ToastUtils.showToast(error);
            }
        });

        // Receives the WeChat order fields. A non-null result is turned into a PayReq and sent.
        weChatPayPresenter = new MainPresenter<>(new MvpView<WeChatPayOrderResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, WeChatPayOrderResult result) {
                if (result != null) {
                    weChatPay(result);
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(error);
            }
        });

        // Runs after Alipay returns. On success the fresh user info, when present, replaces the
        // stored copy, and the screen closes either way. On failure the screen stays open.
        userPresenter = new MainPresenter<>(new MvpView<LoginDetailResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, LoginDetailResult result) {
                if (result != null) {
                    UserUtil.setUserInfo(result);
                }
                finish();
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(error);
            }
        });

        // Only the first price entry is used: its fee goes to whichever order request isAliPay
        // selects. A null or empty list does nothing.
        upgradePricePresenter = new MainPresenter<>(new MvpView<List<UpgradePriceResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, List<UpgradePriceResult> result) {
                if (result != null && !result.isEmpty()) {
                    if (isAliPay) {
                        aliPayPresenter.getAliPayOrder(result.get(0).getTypeFee());
                    } else {
                        weChatPayPresenter.getWeChatPayOrder(result.get(0).getTypeFee());
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(error);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        messageType = getIntent().getIntExtra("SEARCH_MESSAGE_TYPE", 0);
        chatToUserId = getIntent().getStringExtra("CHAT_TO_ID");
        // Needs stored user info at this point; an isVip value of 1 counts as VIP.
        isVip = UserUtil.getUserInfo().getIsVip() == 1;

        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.message_history);

        mEdSearch = findViewById(R.id.ed_search);
        mBtnClearSearch = findViewById(R.id.iv_clear_search);
        refreshLayout = findViewById(R.id.message_history_refresh);
        RecyclerView recycler = findViewById(R.id.message_history_recycler);

        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edString = s.toString();
                if (!edString.isEmpty()) {
                    // a line break in the input starts the search
                    if (edString.contains("\r") || edString.contains("\n")) {

                        // setText fires onTextChanged again with text that no longer contains a
                        // break, so one search runs for each break entered.
                        mEdSearch.setText(edString.replace("\r", "").replace("\n", ""));

                        // The keyword is trimmed and type and page are reset, so a new search
                        // replaces the list starting from page 1.
                        keyWords = mEdSearch.getText().toString().trim();
                        type = 1;
                        page = 1;
                        getMessageList(keyWords);
                    }
                }

                // The clear button is visible only while there is text.
                if (edString.length() == 0) {
                    mBtnClearSearch.setVisibility(View.INVISIBLE);
                }

                if (edString.length() > 0) {
                    mBtnClearSearch.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the text only hides the button through onTextChanged. It does not reload the
        // list or reset keyWords.
        mBtnClearSearch.setOnClickListener(v -> mEdSearch.getText().clear());

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                type = 2;
                getMessageList(keyWords);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getMessageList(keyWords);
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        MessageHistoryAdapter adapter = new MessageHistoryAdapter(this, list);

        // The wrapper gets the VIP flag so that, for non-VIP users, the empty view's upgrade
        // button is wired when it is bound.
        wrapper = new UpgradeNoticeWrapper(adapter, isVip);
        if (isVip) {
            wrapper.setEmptyView(R.layout.layout_empty_text);
        } else {
            wrapper.setEmptyView(R.layout.layout_upgrade_vip_notice);
        }
        recycler.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        super.initData();
        // The first load sends an empty keyword with page 1 and type 1.
        getMessageList("");
    }

    /**
     * keyWord is sent as msg unchanged. The friend query also adds "from", set to the stored
     * user's phone.
     */
    private void getMessageList(String keyWord) {
        Map<String, String> map = new HashMap<>();
        map.put("to", chatToUserId);
        map.put("msg", keyWord);
        map.put("limit", String.valueOf(10));
        map.put("page", String.valueOf(page));
        if (messageType == 0) {
            map.put("from", UserUtil.getUserInfo().getPhone());
            messagePresenter.okGetFriendMessage(map);
        } else {
            messagePresenter.okGetGroupMessage(map);
        }
    }

    private void aliPay(String payInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map returns through handler with what set to 1.
        Runnable payRunnable = () -> {
            PayTask payTask = new PayTask(SearchMessageActivity.this);
            Map<String, String> result = payTask.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void weChatPay(WeChatPayOrderResult payOrderResult) {

        // Registers with the WeChat SDK before the request is built; sendReq then hands the
        // request to the WeChat app.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Every PayReq field, including the signature, is copied from the server order; nothing is
        // signed on the device.
        PayReq req = new PayReq();
        req.appId = payOrderResult.getAppId();
        req.partnerId = payOrderResult.getPartnerId();
        req.prepayId = payOrderResult.getPrepayId();
        req.packageValue = payOrderResult.getPackageValue();
        req.nonceStr = payOrderResult.getNonceStr();
        req.timeStamp = payOrderResult.getTimestamp();
        req.sign = payOrderResult.getSign();

        api.sendReq(req);
    }

    /**
     * Checks a weak reference to the activity before acting, so a result that arrives after the
     * activity is collected is dropped.
     */
    private class PayHandler extends Handler {

        private WeakReference<Activity> activityWeakReference;

        public PayHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Activity mActivity = activityWeakReference.get();
            if (mActivity != null) {
                // Only what == 1, the Alipay result, is handled. The result is logged and the user
                // info is reloaded whatever the result, so the VIP state comes from the server.
                if (msg.what == 1) {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.e("AliPayResult", resultInfo);
                    userPresenter.getUserInfo();
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * EmptyWrapper subclass that binds the upgrade button while the list is empty, instead of
     * delegating to the inner adapter.
     */
    private class UpgradeNoticeWrapper extends EmptyWrapper {

        private boolean isVip;

        public UpgradeNoticeWrapper(RecyclerView.Adapter adapter, boolean isVip) {
            super(adapter);
            this.isVip = isVip;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // In the empty state this binds the wrapper's own view. For VIP users nothing is
            // bound, because their empty layout has no button; for non-VIP users btn_upgrade must
            // exist in layout_upgrade_vip_notice.
            if (isEmpty()) {
                if (!isVip) {
                    Button upgrade = holder.itemView.findViewById(R.id.btn_upgrade);
                    upgrade.setOnClickListener(v -> showPayTypeDialog());
                }
            } else {
                super.onBindViewHolder(holder, i);
            }
        }

        /**
         * The first option is WeChat and the second Alipay, matching the two listeners in order.
         * Each listener sets isAliPay before it requests the price.
         */
        private void showPayTypeDialog() {
            DialogUtil.showBottomDialog(getSupportFragmentManager(),
                    getString(R.string.please_choose_pay_type),
                    getString(R.string.pay_wechat),
                    getString(R.string.pay_alipay),
                    v -> {
                        isAliPay = false;
                        upgradePricePresenter.getUpgradePrice();
                    },
                    v -> {
                        isAliPay = true;
                        upgradePricePresenter.getUpgradePrice();
                    });
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_message;
    }
}
