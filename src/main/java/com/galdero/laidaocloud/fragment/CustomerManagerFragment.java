/*
 * Shows the selected company's customers as a paged, pull-to-refresh list that can be filtered by
 * status, and opens screens to add, search, view or phone a customer. Every fetch goes through
 * getCustomerList, which sends the current page and status filter to the presenter. The MvpView
 * callback then replaces or appends to the shared list, depending on the type field, and notifies
 * the EmptyWrapper so the RecyclerView redraws. Refresh, the status dialog and refreshData reset
 * page and type to 1 before fetching, while load-more keeps the page and sets type to 2. The
 * callbacks use refreshLayout and wrapper, so both must be set up before a reply arrives.
 */
package com.galdero.laidaocloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.AddCustomerActivity;
import com.galdero.laidaocloud.activity.work.SearchCustomerActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.CustomerBean;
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

/**
 * Description: 客户管理界面
 */
public class CustomerManagerFragment extends BaseFragment {

    private ImageView btnAdd;
    /**
     * Built in initPresenter; every list request goes through it, and its callback below is the
     * only place the list is changed.
     */
    private OkPresenter<CustomerBean> presenter;
    private TextView btnChooseType;
    private TextView btnSearch;
    private RecyclerView recyclerView;
    /**
     * page is the next page to request and moves on only after a full page arrives. type records
     * why a request was made: 1 for refresh, which replaces the list, and 2 for load-more, which
     * appends to it. Both callbacks read type to pick which refresh-layout animation to finish.
     */
    private int page = 1, type = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Wraps the list adapter so the empty layout shows while list has no rows; onSuccess notifies
     * this wrapper rather than the inner adapter.
     */
    private EmptyWrapper wrapper;
    //客户状态
    private String customerState = "0";
    /**
     * The single list instance that the adapter is built around, so it is cleared and refilled in
     * place and never reassigned.
     */
    private List<CustomerBean.DataBean> list = new ArrayList<>();

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_my_task_2;
    }

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<CustomerBean>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, CustomerBean bean) {
                // A refresh reply replaces the rows, and the clear happens only on success, so a
                // failed refresh leaves the old rows showing.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                //最后一页
                if (bean.getData().size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }
                list.addAll(bean.getData());
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                // On failure the list and page are left as they were, so a failed load-more asks
                // for the same page again next time; only the animation that matches type is
                // stopped.
                ToastUtils.showToast(msg);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, CustomerBean.class);
    }

    @Override
    protected void initView(View view) {
        this.refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        this.btnChooseType = (TextView) view.findViewById(R.id.btn_choose_task_type);
        this.btnSearch = (TextView) view.findViewById(R.id.btn_input_search);
        this.btnAdd = (ImageView) view.findViewById(R.id.btn_work_add);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_my_task);
    }

    @Override
    protected void initData() {
        getCustomerList();
    }

    @Override
    protected void SetListener() {
        btnChooseType.setOnClickListener(v -> {
            //选择客户状态
            showChooseCustomerStateDialog();
        });

        btnSearch.setText(R.string.please_input_customer_name);
        // Search runs in its own activity; nothing is returned to this list from it.
        btnSearch.setOnClickListener(view -> startActivity(new Intent(getContext(), SearchCustomerActivity.class)));

        // ADD_CUSTOMER_TYPE 0 opens the add screen empty; item clicks below pass 1 together with
        // the chosen customer.
        btnAdd.setOnClickListener(v -> startActivity(new Intent(getContext(), AddCustomerActivity.class)
                .putExtra("ADD_CUSTOMER_TYPE", 0)));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more does not touch page, which the last full reply has already advanced.
                type = 2;
                getCustomerList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 so onSuccess clears and rebuilds the list.
                type = 1;
                page = 1;
                getCustomerList();
            }
        });

        //设置列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));
        // Binds each entry of list to one layout_customer_item row; the same list is later read by
        // the item click handler.
        RVCommonAdapter<CustomerBean.DataBean> adapter = new RVCommonAdapter<CustomerBean.DataBean>(getActivity(), R.layout.layout_customer_item, list) {
            @Override
            protected void convert(ViewHolder holder, CustomerBean.DataBean bean, int position) {
                holder.setText(R.id.tv_customer_name, bean.getName());
                // A view holder is reused across rows, so an empty duty, company or status clears the
                // text the previous row left in that holder.
                if (!TextUtils.isEmpty(bean.getDuty())) {
                    holder.setText(R.id.tv_customer_job, String.format("(%s)", bean.getDuty()));
                } else {
                    holder.setText(R.id.tv_customer_job, "");
                }
                //组织名称
                if (!TextUtils.isEmpty(bean.getCompanyName()))
                    holder.setText(R.id.tv_order_number, bean.getCompanyName());
                else
                    holder.setText(R.id.tv_order_number, "");
                //状态
                if (!TextUtils.isEmpty(bean.getStatus())) {
                    String text = "";
                    int stateIndex = -1;
                    // Status codes "1" to "5" become indexes 0 to 4, each picking a label and text
                    // colour. For example, "3" gives index 2, the talking label in yellow. Any
                    // other code leaves stateIndex at -1, so the label is set to "" and the colour
                    // is not set.
                    switch (bean.getStatus()) {
                        case "1":
                            stateIndex = 0;
                            break;
                        case "2":
                            stateIndex = 1;
                            break;
                        case "3":
                            stateIndex = 2;
                            break;
                        case "4":
                            stateIndex = 3;
                            break;
                        case "5":
                            stateIndex = 4;
                            break;
                    }
                    switch (stateIndex) {
                        case 0:
                            text = getString(R.string.potential);
                            holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.ind_red));
                            break;
                        case 1:
                            text = getString(R.string.intention);
                            holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_button));
                            break;
                        case 2:
                            text = getString(R.string.talking);
                            holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_yellow1_item));
                            break;
                        case 3:
                            text = getString(R.string.deal);
                            holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_green_item));
                            break;
                        case 4:
                            text = getString(R.string.lose);
                            holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_btn_deletefriend));
                            break;
                    }
                    holder.setText(R.id.tv_customer_state, text);
                } else {
                    holder.setText(R.id.tv_customer_state, "");
                }
                //时间
                holder.setText(R.id.tv_order_state, bean.getCreateTime());
                //电话
                holder.setText(R.id.tv_customer_phone, bean.getPhone());
                //拨打电话
                holder.setOnClickListener(R.id.tv_customer_phone, v -> {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. This tap is handled on the phone view itself, apart from the row
                    // click.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone())));
                });
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // position indexes list directly, and the selected customer is passed whole so the
                // add screen can open in detail mode (type 1).
                startActivity(new Intent(getContext(), AddCustomerActivity.class)
                        .putExtra("ADD_CUSTOMER_TYPE", 1)
                        .putExtra("CUSTOMER_DETAIL", list.get(position)));
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        //默认空布局
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_1);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * 选择客户类型
     */
    private void showChooseCustomerStateDialog() {
        // customer_state_array holds the five states (AddCustomerActivity reads it as index + 1), so "all" is put first here
        List<String> typeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.customer_state_array)));
        // Putting "all" at index 0 shifts the five states up by one, so the chosen index equals
        // the status code sent: index 0 gives "0" (no filter), and index 3 gives "3".
        typeList.add(0, getString(R.string.all));
        DialogUtil.showChooseDialog(getContext(), getString(R.string.please_choose_state), typeList,
                index -> {
                    switch (index) {
                        case 0:
                            btnChooseType.setText(getString(R.string.all));
                            customerState = "0";
                            break;
                        case 1:
                            btnChooseType.setText(getString(R.string.potential));
                            customerState = "1";
                            break;
                        case 2:
                            btnChooseType.setText(getString(R.string.intention));
                            customerState = "2";
                            break;
                        case 3:
                            btnChooseType.setText(getString(R.string.talking));
                            customerState = "3";
                            break;
                        case 4:
                            btnChooseType.setText(getString(R.string.deal));
                            customerState = "4";
                            break;
                        case 5:
                            btnChooseType.setText(getString(R.string.lose));
                            customerState = "5";
                            break;
                    }
                    // A new filter restarts at page 1 in replace mode, so rows from the old filter
                    // are cleared when the reply arrives.
                    type = 1;
                    page = 1;
                    getCustomerList();
                });
    }

    //获取客户列表
    private void getCustomerList() {
        // The limit of 10 is the same number onSuccess compares the reply size against to find the
        // last page, so the two must change together.
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(10));
        map.put("page", String.valueOf(page));
        // Scopes the list to the company currently selected in UserUtil; customerState "0" asks
        // for every status.
        map.put("organizationId", UserUtil.getSelectedCompany().getCompanyId());
        map.put("status", customerState);
        presenter.okGetCustomerList(map);
    }

    @Override
    public void refreshData() {
        // Reloads page 1 in replace mode; the null check skips the fetch while initPresenter has
        // not yet run, though page and type are still reset.
        type = 1;
        page = 1;
        if (null != presenter)
            getCustomerList();
    }
}
