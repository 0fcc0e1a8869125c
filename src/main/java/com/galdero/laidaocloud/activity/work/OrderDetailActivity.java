/*
 * Shows the details of one order. initWidget binds ten text views and reads the order id from the
 * launching intent's "id" extra. initData sends that id to the presenter, and the presenter's
 * success callback fills the views through updateUI. A failure only shows a toast, and the loading
 * callback does nothing.
 */
package com.galdero.laidaocloud.activity.work;

import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrderDetailResult;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
  /**
   * Typed to OrderDetailResult, and that class is passed as the second constructor argument so the
   * response can be parsed into it.
   */
  private OkPresenter<OrderDetailResult> presenter;

  private TextView mTvOrderNumber;//订单号
  private TextView mTvOrderDepart;//下单部门
  private TextView mTvOrderDetail;//订单详情
  private TextView mTvSalesman;//业务员
  private TextView mTvSalesmanPhone;//业务员电话
  private TextView mTvReceiver;//收件人
  private TextView mTvReceiverPhone;//收件人电话
  private TextView mTvLogistics;//物流信息
  private TextView mTvDepository;//出货仓库
  private TextView mTvRemark;//备注

  /**
   * Set from the intent in initWidget and read by getOrderDetail; it stays null if the launching
   * intent carried no "id" extra.
   */
  private String id;//订单id

  @Override
  protected void initPresenter() {
    presenter = new OkPresenter<>(new MvpView<OrderDetailResult>() {
      @Override
      public void showLoading() {

      }

      @Override
      public void onSuccess(String msg, OrderDetailResult result) {
        // A null result leaves every view showing its layout default, and no error is shown to the
        // user.
        if (result != null) {
          updateUI(result.getData());
        }
      }

      @Override
      public void onFailed(String error) {
        ToastUtils.showToast(error);
      }
    }, OrderDetailResult.class);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_order_detail;
  }

  @Override
  public void initData() {
    // Reads both id and presenter, so it needs initPresenter and initWidget to have run first;
    // otherwise the request is sent with a null id or fails on a null presenter.
    getOrderDetail();
  }

  @Override
  public void initWidget() {
    super.initWidget();
    ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(v -> finish());
    ((TextView) findViewById(R.id.tv_title)).setText(R.string.order_detail);
    mTvOrderNumber = findViewById(R.id.tv_order_number);
    mTvOrderDepart = findViewById(R.id.tv_order_depart);
    mTvOrderDetail = findViewById(R.id.tv_order_detail);
    mTvSalesman = findViewById(R.id.tv_salesman);
    mTvSalesmanPhone = findViewById(R.id.tv_salesman_phone);
    mTvReceiver = findViewById(R.id.tv_receiver);
    mTvReceiverPhone = findViewById(R.id.tv_receiver_phone);
    mTvLogistics = findViewById(R.id.tv_logistics_information);
    mTvDepository = findViewById(R.id.tv_depository);
    mTvRemark = findViewById(R.id.tv_remark);
    // SearchOrdersActivity starts this screen with the tapped order's id under this same key.
    id = getIntent().getStringExtra("id");
  }

  /**
   * Copies each field of the parsed data into its view as is, with no formatting or null checks,
   * so every view must already be bound by initWidget.
   */
  private void updateUI(OrderDetailResult.Data data) {
    mTvOrderNumber.setText(data.getOrderNum());
    mTvOrderDetail.setText(data.getOrderDetails());
    mTvOrderDepart.setText(data.getSaleDepartment());
    mTvSalesman.setText(data.getSaleman());
    mTvSalesmanPhone.setText(data.getSalemanTel());
    mTvReceiver.setText(data.getConsignee());
    mTvReceiverPhone.setText(data.getConsigneeTel());
    mTvLogistics.setText(data.getLogisticsInformation());
    mTvDepository.setText(data.getShippingWarehouse());
    mTvRemark.setText(data.getRemark());
  }

  /*******************************************************************
   * 获取订单详情
   *****************************************************************/
  private void getOrderDetail() {
    // The request carries only this single "id" parameter.
    Map<String, String> map = new HashMap<>();
    map.put("id", id);
    presenter.okGetOrderDetail(map);
  }
}
