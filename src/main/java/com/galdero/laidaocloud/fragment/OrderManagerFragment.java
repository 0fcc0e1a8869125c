/*
 * Lists the selected company's orders as a paged, pull-to-refresh list filtered by an order
 * status, with search and a detail screen. It uses the same layout as the task list but hides the
 * add button. getOrderList sends companyId, status, a limit of 10 and the page field as is. The
 * callbacks replace the list when type is 1 and append when it is 2, advancing page after each
 * full page. Because the request uses page directly, each path here that sets type to 1 also
 * resets page to 1 first.
 */
package com.galdero.laidaocloud.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.OrderDetailActivity;
import com.galdero.laidaocloud.activity.work.SearchOrdersActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.OrderBean;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManagerFragment extends BaseFragment {

    private List<OrderBean.DataBean> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private OkPresenter<OrderBean> presenter;
    private int page = 1;
    /**
     * 1 means the pending request replaces the list, 2 that it appends; the callbacks read it to
     * pick which animation to finish.
     */
    private int type = 1;
    private RecyclerView recyclerView;
    private EmptyWrapper wrapper;
    /**
     * Status filter sent as the status parameter; "0" is what the dialog sets for its all option,
     * and the same code gets no label on a row.
     */
    private String orderState = "0";
    private TextView btnChooseType, btnSearch;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_my_task_2;
    }

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<OrderBean>() {

            @Override
            public void onSuccess(String msg, OrderBean o) {
                // Unlike the task list, page is not reset here; it was already set to 1 before the
                // refresh request was sent.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A page shorter than the limit of 10 ends paging. Starting at page 1, 10 orders
                // move page to 2, a load-more of 10 moves it to 3, and a reply of 6 turns
                // load-more off with page left at 3.
                if (o.getData().size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page ++;
                }
                list.addAll(o.getData());
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onFailed(String msg) {
                // The failure message is shown to the user as the toast text.
                ToastUtils.showToast(msg);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, OrderBean.class);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        btnChooseType = view.findViewById(R.id.btn_choose_task_type);
        btnSearch = view.findViewById(R.id.btn_input_search);
        ImageView btnAdd = view.findViewById(R.id.btn_work_add);
        // The shared layout carries an add button this screen has no use for, so it is removed
        // from the layout flow.
        btnAdd.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_my_task);
    }

    @Override
    protected void initData() {
        getOrderList();
    }

    @Override
    protected void SetListener() {
        btnChooseType.setOnClickListener(view -> showChooseOrderStateDialog());
        btnSearch.setText(R.string.please_input_order_number);
        btnSearch.setOnClickListener(view -> startActivity(new Intent(getContext(), SearchOrdersActivity.class)));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps page as is, so it requests the page after the last full one.
                type = 2;
                getOrderList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                type = 1;
                // getOrderList sends page unchanged, so it must be 1 before a refresh request.
                page = 1;
                getOrderList();

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));
        RVCommonAdapter<OrderBean.DataBean> adapter = new RVCommonAdapter<OrderBean.DataBean>(getActivity(), R.layout.layout_order_item, list) {
            @Override
            protected void convert(ViewHolder holder, final OrderBean.DataBean item, int position) {
                // Each row shows details, order number, consignee and out date.
                holder.setText(R.id.tv_order_name, item.getOrderDetails());
                holder.setText(R.id.tv_order_number, String.format("订单号：%s", item.getOrderNum()));
                holder.setText(R.id.tv_order_person, String.format("收货人：%s",item.getConsignee()));
                // An empty out date clears the field so a reused row shows no stale date or bare
                // label.
                if (!TextUtils.isEmpty(item.getOutTime())) {
                    holder.setText(R.id.tv_order_time, String.format("出库日期：%s", item.getOutTime()));
                } else {
                    holder.setText(R.id.tv_order_time, "");
                }
                // Status "0", an unlisted status or an empty one shows no label, so a recycled row
                // does not keep an old one.
                if (!TextUtils.isEmpty(item.getStatus())) {
                    switch (item.getStatus()) {
                        case "0":
                        default:
                            holder.setText(R.id.tv_order_state, "");
                            break;
                        case "1":
                            holder.setText(R.id.tv_order_state, getString(R.string.in_progress));
                            break;
                        case "2":
                            holder.setText(R.id.tv_order_state, getString(R.string.audited));
                            break;
                    }
                } else {
                    holder.setText(R.id.tv_order_state, "");
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // Opens the detail with startActivity, so, unlike task rows, no result comes back
                // here.
                startActivity(new Intent(getContext(), OrderDetailActivity.class)
                        .putExtra("id", list.get(position).getId()));
            }
            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_3);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * 选择订单类型
     */
    private void showChooseOrderStateDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.order_type_array));
        DialogUtil.showChooseDialog(getContext(), getString(R.string.please_choose_state), list, position -> {
            // Positions follow order_type_array: 0 is all ("0"), 1 gives "1" and 2 gives "2"; any
            // other position keeps the filter but still reloads.
            switch (position) {
                case 1:
                    btnChooseType.setText(R.string.in_progress);
                    orderState = "1";
                    break;
                case 2:
                    btnChooseType.setText(R.string.audited);
                    orderState = "2";
                    break;
                case 0:
                    btnChooseType.setText(R.string.all);
                    orderState = "0";
                    break;
            }
            type = 1;
            page = 1;
            getOrderList();
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        Map<String, String> map = new HashMap<>();
        map.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
        map.put("status", orderState);
        map.put("limit", String.valueOf(10));
        // Sends page as stored; callers set it to 1 for a refresh.
        map.put("page", String.valueOf(page));
        presenter.okGetOrderList(map);
    }

    @Override
    public void refreshData() {
        // Resets paging and then reloads if the presenter exists; the status filter is kept.
        type = 1;
        page = 1;
        if (presenter != null)
            getOrderList();
    }
}
