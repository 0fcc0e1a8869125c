/*
 * Tests the single-task detail screen: creator and performer take a task through saving, deleting,
 * cancelling, submitting for review, approving and refusing. open builds the screen for a task id
 * and role and waits for it to load, act presses a button and expects the screen to close with
 * RESULT_OK, and buttons reads which action buttons show. BUTTONS holds the expected buttons per
 * role and state, and is checked on both the task screen and the list screen.
 * TaskListDetailActivityTest reuses act.
 */
package com.galdero.laidaocloud.activity.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.galdero.laidaocloud.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class TaskDetailActivityTest extends TaskTestCase {
    /** Shown buttons by role 1..4 (rows) and state 0, 1, 2, 3, 5 (columns). */
    private static final String[][] BUTTONS = {
            {"删除 保存 提交", "撤销", "拒绝 同意", "", "保存 提交"},
            {"", "提交审核", "", "", ""},
            {"删除 保存 提交", "完成", "拒绝 同意", "", "保存 提交"},
            {"", "", "", "", ""}};

    /**
     * The role goes in as TASK_ACTIVITY_TYPE; the wait ends once the state label has text, which
     * means the task has loaded.
     */
    static TaskDetailActivity open(String id, int role) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("TASK_ID", id).putExtra("TASK_ACTIVITY_TYPE", role);
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, i).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_task_state)).length() > 0);
        return a;
    }

    /** Clicks the button, expects the screen to close with RESULT_OK, returns the server's message. */
    static String act(Activity a, View button) {
        button.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Visible texts of four buttons, in this fixed order, joined by single spaces, or "" when none
     * shows; all four ids must exist in v.
     */
    static String buttons(View v) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.btn_new_friends_refuse, R.id.btn_delete, R.id.btn_save, R.id.btn_submit}) {
            TextView t = v.findViewById(id);
            if (t.getVisibility() == View.VISIBLE) b.append(b.length() > 0 ? " " : "").append(t.getText());
        }
        return b.toString();
    }

    @Test
    public void creatorEditsDeletesCancelsAndReviewsWhatThePerformerSubmits() {
        logIn("13800000001", "123456");
        // a and b start in state 0 and c and d in state 1, per the third argument.
        String a = task("写周报", "2", "0"), b = task("旧草稿", "2", "0"), c = task("搬机房", "2", "1"), d = task("换门禁", "2", "1");
        TaskDetailActivity edit = open(a, 1);
        type(edit, R.id.ed_task_name, "写月报");
        assertEquals("任务已提交", act(edit, edit.findViewById(R.id.btn_submit)));
        TaskDetailActivity delete = open(b, 1);
        assertEquals("删除成功", act(delete, delete.findViewById(R.id.btn_delete)));
        TaskDetailActivity cancel = open(c, 1);
        // For the creator in state 1, btn_delete is the only button, and it carries the cancel
        // action.
        assertEquals("任务已撤销", act(cancel, cancel.findViewById(R.id.btn_delete)));

        logIn("13800000002", "123456");
        // As performer, in role 2, both state-1 tasks are submitted for review.
        for (String id : new String[]{a, d}) {
            TaskDetailActivity s = open(id, 2);
            assertEquals("已提交审核", act(s, s.findViewById(R.id.btn_submit)));
        }
        logIn("13800000001", "123456");
        TaskDetailActivity approve = open(a, 1), refuse = open(d, 1);
        assertEquals("审核通过", act(approve, approve.findViewById(R.id.btn_submit)));
        // In state 2 the creator sees the refuse button first, then approve on btn_submit.
        assertEquals("已拒绝", act(refuse, refuse.findViewById(R.id.btn_new_friends_refuse)));

        // Approved ends as status 3 result 1, refused as 3 and 2, the cancelled task as status 5
        // with no result, and the deleted one returns code 404.
        assertEquals("写月报 3 1", summary(a));
        assertEquals(404, detail(b, 0).get("code").getAsInt());
        assertEquals("搬机房 5 ", summary(c));
        assertEquals("换门禁 3 2", summary(d));
    }

    private static String summary(String id) {
        // Reads the first task of the detail data and joins its name, status and result with
        // spaces.
        JsonObject t = detail(id, 0).getAsJsonArray("data").get(0).getAsJsonObject();
        return t.get("taskName").getAsString() + " " + t.get("status").getAsString() + " " + t.get("result").getAsString();
    }

    @Test
    public void buttonsFollowRoleAndStateOnTheTaskAndTheTaskListScreens() {
        logIn("13800000001", "123456");
        // Tasks meant to be in states 0, 1, 2, 3 and 5, matching the BUTTONS columns in order.
        String[] ids = {task("态零", "1", "0"), task("态一", "1", "1"), task("态二", "1", "1", "2"),
                task("态三", "1", "1", "2", "3"), task("态五", "1", "1", "5")};
        post("api/tmTask/addList", "{taskTeamName:'态清单',companyId:'10',status:'1',tmDetails:["
                + "{taskName:'项零',performer:'1'},{taskName:'项一',performer:'1'},{taskName:'项二',performer:'1'},"
                + "{taskName:'项三',performer:'1'},{taskName:'项五',performer:'1'}]}");
        String list = row("态清单").get("id").getAsString();
        JsonArray items = detail(list, 1).getAsJsonArray("data");
        String[] item = new String[5];
        for (int i = 0; i < 5; i++) item[i] = items.get(i).getAsJsonObject().get("id").getAsString();
        // Moves item 0 to 5 and back to 0, item 2 to 2, item 3 to 2 then 3, and item 4 to 5, so
        // item[s] is in the state of column s, like ids[s].
        post("api/tmTask/updatePro", "{id:'" + item[0] + "',status:'5'}");
        post("api/tmTask/update", "{id:'" + item[0] + "',status:'0'}");
        for (String[] step : new String[][]{{item[2], "2"}, {item[3], "2"}, {item[3], "3"}, {item[4], "5"}})
            post("api/tmTask/updatePro", "{id:'" + step[0] + "',status:'" + step[1] + "',type:'1'}");

        for (int role = 1; role <= 4; role++) {
            View[] rows = items(openList(list, role));
            for (int s = 0; s < 5; s++) {
                // The same table entry must hold on the task's own screen and on the matching row
                // of the list screen.
                assertEquals("task role " + role + " state " + s, BUTTONS[role - 1][s], buttons(open(ids[s], role).getWindow().getDecorView()));
                assertEquals("list role " + role + " state " + s, BUTTONS[role - 1][s], buttons(rows[s]));
            }
        }
    }
}
