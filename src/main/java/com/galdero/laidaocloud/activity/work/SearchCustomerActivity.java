/*
 * Searches customers by name. Typing alone only shows or hides the clear button. A search fires
 * when the text gains a line break: the breaks are stripped, the trimmed text becomes the name,
 * and the presenter is asked for the first page of up to 10 customers in the selected company. The
 * success callback replaces the shared list and refreshes the wrapper that is set on the
 * RecyclerView. Each row shows the customer's name, duty, company, a colored status label,
 * creation time and phone, and tapping the phone opens the dialer.
 */
package com.galdero.laidaocloud.activity.work;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.CustomerBean;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCustomerActivity extends BaseActivity {

    private ImageView mBtnClearSearch;//清除搜索提示框
    private EditText mEdSearchCustomer;//客户姓名
    /**
     * Shared by the row adapter and the success callback. It is changed in place and never
     * reassigned, so the adapter keeps rendering the same instance.
     */
    private List<CustomerBean.DataBean> list = new ArrayList<>();
    /**
     * This wrapper, not the inner adapter, is the RecyclerView's adapter, so refreshes after a
     * search are sent through it.
     */
    private EmptyWrapper wrapper;
    /**
     * The last name searched, with surrounding spaces trimmed; getCustomer reads it.
     */
    private String customerName;

    private OkPresenter<CustomerBean> presenter;

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<CustomerBean>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, CustomerBean result) {
                // Each search replaces the earlier results instead of appending to them, since
                // only page 1 is ever requested.
                list.clear();
                list.addAll(result.getData());
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(error);
            }
        }, CustomerBean.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_task;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.search_customer);
        mEdSearchCustomer = findViewById(R.id.ed_search);
        mEdSearchCustomer.setHint(R.string.please_input_customer_name);
        mBtnClearSearch = findViewById(R.id.iv_clear_search);
        RecyclerView recyclerView = findViewById(R.id.search_task_recycler);

        mEdSearchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!str.isEmpty()) {
                    // A line break is the only search trigger; text without one, such as "Li",
                    // just updates the clear button below.
                    if (str.contains("\r") || str.contains("\n")) {
                        // setText calls this listener again with the cleaned text. That call has
                        // no line break, so it only updates the clear button and the search runs
                        // once. For example, "Li\n" becomes "Li" and searches for "Li".
                        mEdSearchCustomer.setText(str.replace("\r", "").replace("\n", ""));
                        customerName = mEdSearchCustomer.getText().toString().trim();
                        getCustomer();
                    }
                }

                // Empty text hides the clear button and any other text shows it, so the button
                // appears exactly when there is something to clear.
                if (s.length() == 0) {
                    mBtnClearSearch.setVisibility(View.INVISIBLE);
                }
                if (s.length() > 0) {
                    mBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the text fires onTextChanged with an empty string, which hides this button
        // again.
        mBtnClearSearch.setOnClickListener(v -> mEdSearchCustomer.getText().clear());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));

        //适配器
        RVCommonAdapter adapter = new RVCommonAdapter<CustomerBean.DataBean>(this, R.layout.layout_customer_item, list) {
            @Override
            protected void convert(ViewHolder holder, CustomerBean.DataBean bean, int position) {
                holder.setText(R.id.tv_customer_name, bean.getName());
                // The duty is wrapped in parentheses, so "Manager" is shown as "(Manager)".
                holder.setText(R.id.tv_customer_job, String.format("(%s)", bean.getDuty()));
                holder.setText(R.id.tv_order_number, bean.getCompanyName());

                // The string stays empty for any status code outside 1 to 5. The label is then
                // blank and keeps whatever text color it last had, because no case sets one.
                String str = "";
                //客户状态 1潜在 2意向 3洽谈 4交易 5输单
                switch (bean.getStatus()) {
                    case "1":
                        str = getString(R.string.potential);
                        holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.ind_red));
                        break;
                    case "2":
                        str = getString(R.string.intention);
                        holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_button));
                        break;
                    case "3":
                        str = getString(R.string.talking);
                        holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_yellow1_item));
                        break;
                    case "4":
                        str = getString(R.string.deal);
                        holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_green_item));
                        break;
                    case "5":
                        str = getString(R.string.lose);
                        holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_btn_deletefriend));
                        break;
                }

                holder.setText(R.id.tv_customer_state, str);
                holder.setText(R.id.tv_order_state, bean.getCreateTime());
                holder.setText(R.id.tv_customer_phone, bean.getPhone());
                // The lambda captures this row's bean, so the dialer opens with that customer's
                // number filled in. ACTION_DIAL only fills in the number and does not place the
                // call.
                holder.setOnClickListener(R.id.tv_customer_phone, v -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone()));
                    startActivity(intent);
                });
            }
        };
        // The row adapter is wrapped, and setEmptyView supplies the layout that EmptyWrapper is
        // given for the empty case.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }

    /*******************************************************************
     * 获取客户列表
     *****************************************************************/
    private void getCustomer() {
        Map<String, String> map = new HashMap<>();
        // Always the first page with a limit of 10, so at most ten matches are requested and there
        // is no paging.
        map.put("page", "1");
        map.put("limit", 10 + "");
        // Limits the search to the company currently selected for the user, sent under the key
        // "organizationId".
        map.put("organizationId", UserUtil.getSelectedCompany().getCompanyId());
        map.put("name", customerName);
        presenter.okGetCustomerList(map);
    }
}
