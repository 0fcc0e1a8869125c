/*
 * Tests the My tasks page of the Work tab. It covers paging in tens with load more and refresh,
 * the screen and role each row opens, the state filter, and reloading after a created or changed
 * task comes back as a result. Tasks are set up on the server through TaskTestCase's post and task
 * as the logged-in account before the tab opens. openMyTasks sets main and rv, which names and
 * open then read.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.work.AddSingleTaskActivity;
import com.galdero.laidaocloud.activity.work.TaskDetailActivity;
import com.galdero.laidaocloud.activity.work.TaskListDetailActivity;
import com.galdero.laidaocloud.activity.work.TaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTaskFragmentTest extends TaskTestCase {
    /**
     * Set by openMyTasks; names and open use them.
     */
    private MainActivity main;
    private RecyclerView rv;

    /** Opens the Work tab (whose first page is My tasks) and waits for its first rows. */
    private void openMyTasks(String phone) {
        main = openMain(phone);
        click(main, R.id.tab_work);
        // The list view exists only once the tab's page has been created, so it is captured inside
        // the wait.
        waitFor(() -> (rv = main.findViewById(R.id.recycler_my_task)) != null);
        waitFor(() -> names().size() > 0);
    }

    /** Names of the rows shown, top down, "name:state" for single tasks. */
    private List<String> names() {
        // A row whose state view is hidden adds its bare name; single tasks add "name:state".
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_order_name), state = rv.getChildAt(i).findViewById(R.id.tv_order_state);
            // Rows without a name view are skipped.
            if (name != null) names.add(name.getText() + (state.getVisibility() == View.VISIBLE ? ":" + state.getText() : ""));
        }
        return names;
    }

    /** Taps the row named `name` and returns the screen it starts for result. */
    private IntentForResult open(String name) {
        assertTrue(rowWith(rv, R.id.tv_order_name, name).performClick());
        // The screen is started for result, so tests can check its extras and later pass its reply
        // back through receiveResult.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void listsTheCompanysTasksByPagesOfTenWithRefreshAndLoadMore() {
        logIn("13800000003", "123456");
        // Twelve tasks, 页B to 页M ('A'+1 to 'A'+12), all with status 1; 页M, the last created, is
        // expected on top.
        for (int i = 1; i <= 12; i++) task("页" + (char) ('A' + i), "3", "1");
        // The total includes tasks the company already has, so after loading more the count is
        // min(total, 20).
        int total = post("api/vTmTask/findList", "{companyId:'10',status:'99',limit:'999',page:'1'}").getAsJsonArray("data").size();
        openMyTasks("13800000003");
        assertEquals(10, names().size());
        assertEquals("页M:进行中", names().get(0));
        // A drag of -1000 (up) loads the second page.
        pull(main.findViewById(R.id.refresh), -1000);
        waitFor(() -> names().size() == Math.min(total, 20));
        // 页B, the oldest of the twelve, appears only after the second page has loaded.
        assertTrue(names().contains("页B:进行中"));
        // A drag of 1000 (down) refreshes back to one page of ten.
        pull(main.findViewById(R.id.refresh), 1000);
        waitFor(() -> names().size() == 10);
    }

    @Test
    public void aRowOpensItsScreenWithTheRoleFromCreatorAndPerformer() {
        logIn("13800000002", "123456");
        task("角二", "1", "1");
        post("api/tmTask/addList", "{taskTeamName:'角清单',companyId:'10',status:'1',tmDetails:[{taskName:'角项',performer:'1'}]}");
        logIn("13800000001", "123456");
        task("角一", "2", "1");
        task("角三", "1", "1");
        openMyTasks("13800000001");
        // The expected TASK_ACTIVITY_TYPE for each row. 角一 was created by account 1 for performer
        // 2, giving 1. 角二 was created by account 2 for performer 1, giving 2. 角三 was created by
        // account 1 for performer 1, giving 3.
        String[][] rows = {{"角一", "1"}, {"角二", "2"}, {"角三", "3"}};
        for (String[] r : rows) {
            IntentForResult started = open(r[0]);
            assertEquals(TaskDetailActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(Integer.parseInt(r[1]), started.intent.getIntExtra("TASK_ACTIVITY_TYPE", 0));
        }
        IntentForResult started = open("角清单");
        assertEquals(TaskListDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // A list created by another account with an item for performer 1 opens with type 2.
        assertEquals(2, started.intent.getIntExtra("TASK_LIST_ACTIVITY_TYPE", 0));
    }

    @Test
    public void eachStateFilterPositionAsksForItsStateCode() {
        logIn("13800000001", "123456");
        // labels[p - 1] belongs to filter position p; position 0 shows all states.
        String[] labels = {"待提交", "进行中", "待审核", "已归档", "已撤销"};
        task("滤待提交", "1", "0");
        task("滤进行中", "1", "1");
        task("滤待审核", "1", "1", "2");
        // Each extra status goes through updatePro, so this task goes from 1 to 2 to 3 before the
        // tab opens.
        task("滤已归档", "1", "1", "2", "3");
        task("滤已撤销", "1", "1", "5");
        openMyTasks("13800000001");
        // Positions run from 5 down to 0, so the loop ends with all states selected; the dialog is
        // opened again on every pass.
        for (int q = 5; q >= 0; q--) {
            int p = q;
            click(main, R.id.btn_choose_task_type);
            choose(p);
            String label = p == 0 ? "全部" : labels[p - 1];
            assertEquals(label, ((TextView) main.findViewById(R.id.btn_choose_task_type)).getText().toString());
            // For one state, its task must show and every single-task row must carry that label.
            // Task lists, which have no colon, are exempt.
            waitFor(() -> p == 0 ? names().containsAll(Arrays.asList("滤待提交:待提交", "滤已撤销:已撤销"))
                    : names().contains("滤" + label + ":" + label) && names().stream().allMatch(n -> !n.contains(":") || n.endsWith(":" + label)));
        }
    }

    @Test
    public void createdAndChangedTasksComeBackToTheWorkTabAsResult62AndReloadTheList() {
        logIn("13800000001", "123456");
        task("回写前", "2", "1");
        openMyTasks("13800000001");
        click(main, R.id.btn_work_add);
        // Item 1 of the add dialog starts AddSingleTaskActivity for result.
        choose(1);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AddSingleTaskActivity add = Robolectric.buildActivity(AddSingleTaskActivity.class, started.intent).setup().get();
        type(add, R.id.ed_task_name, "回写新建");
        click(add, R.id.btn_task_worker);
        pickWorker(add, "李销售");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        // The result is handed back by hand, and the Work tab reloads on it.
        shadowOf(main).receiveResult(started.intent, shadowOf(add).getResultCode(), null);
        waitFor(() -> names().contains("回写新建:进行中"));

        started = open("回写前");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, started.intent).setup().get();
        // The wait for the state text makes sure the task has loaded before the delete button is
        // tapped.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_task_state)).length() > 0);
        click(detail, R.id.btn_delete);
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The deleted task stays listed and now shows the revoked state.
        waitFor(() -> names().contains("回写前:已撤销"));
    }
}
