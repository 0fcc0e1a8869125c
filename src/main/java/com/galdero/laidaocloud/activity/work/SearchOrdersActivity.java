/*
 * Searches orders by order number with the same trigger as the customer search. When the text
 * gains a line break, the breaks are stripped and the untrimmed text, the selected company's id
 * and a first-page limit of 10 are sent to the presenter. Results replace the shared list and
 * refresh the wrapper. Each row shows the order's details, number, consignee, outbound date and
 * status, and tapping a row opens OrderDetailActivity with that order's id.
 */
package com.galdero.laidaocloud.activity.work;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrderBean;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchOrdersActivity extends BaseActivity {

  private ImageView mBtnClearSearch;//清除搜索提示框
  private EditText mEdSearch;//订单号
  /**
   * The click handler indexes into this list by the tapped position, so it must stay the same list
   * the adapter renders; the success callback only ever refills it in place.
   */
  private List<OrderBean.DataBean> list = new ArrayList<>();
  private EmptyWrapper wrapper;
  /**
   * Unlike the customer name, this value is not trimmed before it is sent.
   */
  private String orderNumber;//订单号

  private OkPresenter<OrderBean> presenter;

  @Override
  protected void initPresenter() {
    presenter = new OkPresenter<>(new MvpView<OrderBean>() {
      @Override
      public void showLoading() {

      }

      @Override
      public void onSuccess(String msg, OrderBean result) {
        // Each search replaces the earlier results, since only page 1 is requested.
        list.clear();
        list.addAll(result.getData());
        wrapper.notifyDataSetChanged();
      }

      @Override
      public void onFailed(String error) {
        ToastUtils.showToast(error);
      }
    }, OrderBean.class);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_search_task;
  }

  @Override
  public void initWidget() {
    super.initWidget();
    ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(v -> finish());
    ((TextView) findViewById(R.id.tv_title)).setText(R.string.search_order);
    mEdSearch = findViewById(R.id.ed_search);
    mEdSearch.setHint(R.string.please_input_order_number);
    mBtnClearSearch = findViewById(R.id.iv_clear_search);
    RecyclerView recyclerView = findViewById(R.id.search_task_recycler);

    mEdSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (!str.isEmpty()) {
          // Only a line break starts a search; ordinary typing only toggles the clear button.
          if (str.contains("\r") || str.contains("\n")) {
            // setText calls this listener again with text that has no line break, so the second
            // pass only updates the clear button and the list is requested once.
            mEdSearch.setText(str.replace("\r", "").replace("\n", ""));
            // Surrounding spaces are kept, so typing " A100" and then a line break searches for "
            // A100".
            orderNumber = mEdSearch.getText().toString();
            getOrderList();
          }
        }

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

    mBtnClearSearch.setOnClickListener(v -> mEdSearch.getText().clear());

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));

    //适配器
    RVCommonAdapter adapter = new RVCommonAdapter<OrderBean.DataBean>(this, R.layout.layout_order_item, list) {
      @Override
      protected void convert(ViewHolder holder, OrderBean.DataBean bean, int position) {
        holder.setText(R.id.tv_order_name, bean.getOrderDetails());
        holder.setText(R.id.tv_order_number, String.format("订单号：%s", bean.getOrderNum()));
        holder.setText(R.id.tv_order_person, String.format("收货人：%s", bean.getConsignee()));
        // An empty or null outbound time blanks the date view. Without this branch the row would
        // print "出库日期：null" or keep text from a recycled row.
        if (!TextUtils.isEmpty(bean.getOutTime())) {//出库时间
          holder.setText(R.id.tv_order_time, String.format("出库日期：%s", bean.getOutTime()));
        } else {
          holder.setText(R.id.tv_order_time, "");
        }

        // Null or empty status, code "0" and any unknown code all blank the label. Only "1" (in
        // progress) and "2" (audited) show text.
        if (!TextUtils.isEmpty(bean.getStatus())) {
          switch (bean.getStatus()) {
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
        // The tapped position is used directly as an index into list. For example, tapping the
        // third row opens the order at index 2, whose id is passed under the "id" extra that
        // OrderDetailActivity reads.
        startActivity(new Intent(SearchOrdersActivity.this, OrderDetailActivity.class).putExtra("id", (list.get(position).getId())));
      }

      @Override
      public boolean onItemLongClick(View view, ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
      }
    });

    wrapper = new EmptyWrapper(adapter);
    wrapper.setEmptyView(R.layout.layout_empty_text);
    recyclerView.setAdapter(wrapper);
  }

  /*******************************************************************
   * 获取订单列表
   *****************************************************************/
  private void getOrderList() {
    Map<String, String> map = new HashMap<>();
    // Order search sends the selected company's id as "companyId", while the customer search sends
    // the same id as "organizationId".
    map.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
    map.put("orderNum", orderNumber);
    // Only the first page of up to 10 orders is requested, so there is no paging.
    map.put("page", "1");
    map.put("limit", 10 + "");
    presenter.okGetOrderList(map);
  }
}
