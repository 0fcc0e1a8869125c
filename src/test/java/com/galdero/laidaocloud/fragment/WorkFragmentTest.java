/*
 * Tests the Work tab's three sub-pages: tasks, customers and orders. Choosing the company reloads
 * all three, the customer and order lists page and filter by state, a customer's phone opens the
 * dialer, and the calendar button opens CalendarActivity. Records are created first through post,
 * with an access_token in the body where the server needs one. The tab is then opened with
 * workTab, each page with subTab, and rows are read with texts. The choose dialog and loadMore
 * drive the filters and paging.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.work.CalendarActivity;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WorkFragmentTest extends AppTestCase {

    /** Logs in and shows the Work tab. */
    public static WorkFragment workTab(String phone) {
        MainActivity main = openMain(phone);
        click(main, R.id.tab_work);
        // A condition that is already true, used here as a settle step after the tab click.
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WorkFragment) return (WorkFragment) f;
        // Fails the test if the main screen holds no WorkFragment.
        throw new AssertionError("no Work tab");
    }

    /** Selects sub-tab i (0 tasks, 1 customers, 2 orders) and returns its list. */
    public static RecyclerView subTab(WorkFragment work, int i) {
        ((TabLayout) work.getView().findViewById(R.id.tl_tab)).getTabAt(i).select();
        waitFor(() -> true);
        // Child fragment i is taken to be sub-tab i's page; each page uses the same list id.
        return work.getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.recycler_my_task);
    }

    /** The text of view `id` in each laid-out row that has it. */
    public static List<String> texts(RecyclerView rv, int id) {
        // Rows without the view are skipped, so the size counts only the rows that have it.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    /** Picks item i of the choose dialog on screen and returns the dialog's items. */
    public static List<String> choose(int i) {
        // The item labels are read before the click, because the click may close the dialog.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        List<String> items = new ArrayList<>();
        // Each adapter item has to be a String.
        for (int k = 0; k < lv.getAdapter().getCount(); k++) items.add((String) lv.getAdapter().getItem(k));
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return items;
    }

    /** Scrolls a short list to its end, which asks for the next page. */
    public static void loadMore(RecyclerView rv) {
        // A fixed 720 by 400 size keeps the list short, so a scroll of 100000 pixels reaches its
        // end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 400);
        rv.scrollBy(0, 100000);
    }

    /** Posts a JSON body straight to the stand-in server (setting up records), returns the reply. */
    public static String post(String path, String... kv) throws Exception {
        JsonObject o = new JsonObject();
        // kv holds alternating keys and values; an odd length throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        // Unlike TaskTestCase.post, no token goes in the URL; callers that need one put
        // access_token in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the stream ends the body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(o.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is returned as UTF-8 text, unparsed.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void choosingTheCompanyReloadsAllThreeSubTabsAndTheCalendarOpens() throws Exception {
        WorkFragment work = workTab("13800000001");
        TextView company = work.getView().findViewById(R.id.btn_my_company);
        assertEquals("来道示例科技有限公司", company.getText().toString());
        // Selecting each sub-tab in turn creates all three lists before the company is chosen.
        RecyclerView tasks = subTab(work, 0), customers = subTab(work, 1), orders = subTab(work, 2);
        waitFor(() -> texts(orders, R.id.tv_order_number).size() >= 2);

        String token = UserUtil.getToken();
        post("api/tmTask/add", "access_token", token, "companyId", "10", "taskName", "换公司后的任务", "performer", "1", "status", "1");
        post("api/cliClient/add", "access_token", token, "organizationId", "10", "name", "换公司后的客户", "phone", "13911110000");
        post("api/ordOrder/add", "companyId", "10", "orderDetails", "换公司后的订单");
        company.performClick();
        // The company picker holds one entry. Choosing it reloads all three lists, and the records
        // just added are expected first in each.
        assertEquals(1, choose(0).size());
        waitFor(() -> texts(tasks, R.id.tv_order_name).indexOf("换公司后的任务") == 0
                && texts(customers, R.id.tv_customer_name).indexOf("换公司后的客户") == 0
                && texts(orders, R.id.tv_order_name).indexOf("换公司后的订单") == 0);

        click(work.getActivity(), R.id.btn_calendar);
        Intent next = shadowOf(work.getActivity()).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void customerListPagesFiltersByStateAndDials() throws Exception {
        WorkFragment work = workTab("13800000002");
        String token = UserUtil.getToken();
        for (int i = 0; i < 11; i++)
            post("api/cliClient/add", "access_token", token, "organizationId", "10", "name", "输单客户" + i, "phone", "1390000000" + i % 10, "status", "5");
        post("api/cliClient/add", "access_token", token, "organizationId", "10", "name", "潜在客户", "phone", "13900000099", "status", "1");
        RecyclerView rv = subTab(work, 1);
        waitFor(() -> texts(rv, R.id.tv_customer_name).size() == 10);

        View filter = work.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.btn_choose_task_type);
        filter.performClick();
        // Position 5 is the last of six labels and sets the filter button's text.
        List<String> states = choose(5);
        assertEquals("[全部, 潜在, 意向, 洽谈, 成交, 输单]", states.toString());
        assertEquals("输单", ((TextView) filter).getText().toString());
        waitFor(() -> !texts(rv, R.id.tv_customer_name).contains("潜在客户"));
        assertEquals(10, texts(rv, R.id.tv_customer_state).size());
        // The eleventh customer with status 5 appears only on the second page.
        loadMore(rv);
        waitFor(() -> texts(rv, R.id.tv_customer_name).size() > 10);
        assertTrue(texts(rv, R.id.tv_customer_state).stream().allMatch("输单"::equals));

        filter.performClick();
        // Position 1 filters by the first real state, which the customer with status 1 has.
        choose(1);
        waitFor(() -> texts(rv, R.id.tv_customer_name).contains("潜在客户"));
        assertTrue(texts(rv, R.id.tv_customer_state).stream().allMatch("潜在"::equals));

        // The top row's phone tap starts ACTION_DIAL with a tel: URI; the status 1 customer added
        // above is expected first.
        rv.getChildAt(0).findViewById(R.id.tv_customer_phone).performClick();
        Intent dial = shadowOf(work.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000099", dial.getDataString());
    }

    @Test
    public void orderListPagesAndFiltersByState() throws Exception {
        // Nine orders with status 1 and one with status 2, added before the tab opens so that the
        // first load already sees ten.
        for (int i = 0; i < 10; i++) post("api/ordOrder/add", "companyId", "10", "orderDetails", "翻页订单" + i, "status", i < 9 ? "1" : "2");
        WorkFragment work = workTab("13800000001");
        RecyclerView rv = subTab(work, 2);
        waitFor(() -> texts(rv, R.id.tv_order_name).size() == 10);
        loadMore(rv);
        // With the orders already on the server, loading more gives at least twelve rows with both
        // state labels.
        waitFor(() -> texts(rv, R.id.tv_order_name).size() >= 12);
        List<String> labels = texts(rv, R.id.tv_order_state);
        assertTrue(labels.contains("进行中") && labels.contains("已审核"));

        TextView filter = work.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.btn_choose_task_type);
        filter.performClick();
        // The order filter has three labels; position 2 keeps only status 2 orders.
        assertEquals("[全部, 进行中, 已审核]", choose(2).toString());
        assertEquals("已审核", filter.getText().toString());
        waitFor(() -> texts(rv, R.id.tv_order_state).stream().allMatch("已审核"::equals));
        // The filtered list holds the status 2 order added here alongside an order the server
        // already had.
        assertTrue(texts(rv, R.id.tv_order_name).containsAll(List.of("翻页订单9", "打印纸 50 箱")));

        filter.performClick();
        // Position 0 brings back every state.
        choose(0);
        waitFor(() -> texts(rv, R.id.tv_order_state).contains("进行中"));
    }
}
