/*
 * Tests the orders sub-tab: searching by part of an order number, and opening a listed order to
 * check its detail fields. Both tests reach the orders list through workTab and subTab index 2,
 * then build the next screen from the intent the tab's activity started.
 */
package com.galdero.laidaocloud.activity.work;

import static com.galdero.laidaocloud.fragment.WorkFragmentTest.post;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.subTab;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.texts;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.workTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.WorkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class OrderScreensTest extends AppTestCase {

    @Test
    public void searchFindsOrdersByNumber() {
        WorkFragment work = workTab("13800000002");
        subTab(work, 2);
        // Fragment index 2 is the orders sub-tab opened above; its search button starts the order
        // search.
        work.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.btn_input_search).performClick();
        Intent next = shadowOf(work.getActivity()).getNextStartedActivity();
        SearchOrdersActivity search = Robolectric.buildActivity(SearchOrdersActivity.class, next).setup().get();
        // Part of an order number, ended with the enter key; exactly one order should match it.
        type(search, R.id.ed_search, "DD20240305\n");
        RecyclerView rv = search.findViewById(R.id.search_task_recycler);
        // The number column carries a label in front of the full number.
        waitFor(() -> texts(rv, R.id.tv_order_name).equals(List.of("打印纸 50 箱")));
        assertEquals(List.of("订单号：DD20240305002"), texts(rv, R.id.tv_order_number));
    }

    @Test
    public void anOrderOfTheListOpensItsDetail() throws Exception {
        // Posts an order with every detail field filled, so each field of the detail screen can be
        // checked.
        post("api/ordOrder/add", "companyId", "10", "orderNum", "DD20991231009", "orderDetails", "投影仪 2 台", "saleDepartment", "销售部",
                "saleman", "李销售", "salemanTel", "13800000002", "consignee", "周先生", "consigneeTel", "13900000009",
                "logisticsInformation", "圆通 YT9", "shippingWarehouse", "三号仓", "remark", "上午送达");
        WorkFragment work = workTab("13800000001");
        RecyclerView rv = subTab(work, 2);
        // New orders come first, so row 0 is the order just added.
        waitFor(() -> texts(rv, R.id.tv_order_name).indexOf("投影仪 2 台") == 0);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(work.getActivity()).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        int[] ids = {R.id.tv_order_number, R.id.tv_order_detail, R.id.tv_order_depart, R.id.tv_salesman, R.id.tv_salesman_phone,
                R.id.tv_receiver, R.id.tv_receiver_phone, R.id.tv_logistics_information, R.id.tv_depository, R.id.tv_remark};
        // The remark is the last field in the list, so its text marks the detail as loaded.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_remark)).length() > 0);
        StringBuilder shown = new StringBuilder();
        // Joins the ten fields with '|', so a single assert checks both their values and their
        // order.
        for (int id : ids) shown.append(((TextView) detail.findViewById(id)).getText()).append('|');
        assertEquals("DD20991231009|投影仪 2 台|销售部|李销售|13800000002|周先生|13900000009|圆通 YT9|三号仓|上午送达|", shown.toString());
    }
}
