/*
 * Creates tasks as one account, then, as their assignee, opens the task-notification screen from
 * the conversation list and checks that operation records show newest first, ten to a page, with a
 * second page added by a pull. The count expected after the pull comes from the record API, so
 * records left by other tests do not break it.
 */
package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.work.TaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskNotificationActivityTest extends TaskTestCase {
    @Test
    public void theMessagesTaskRowShowsTheRecordsOfTaskOperationsByPages() {
        logIn("13800000001", "123456");
        // i runs 1 to 11, so the names go from 知会B to 知会L; with the two records of 知会撤 that makes
        // 13, more than one page.
        for (int i = 1; i <= 11; i++) task("知会" + (char) ('A' + i), "2", "1");
        task("知会撤", "2", "1", "5");
        logIn("13800000002", "123456");
        int total = post("api/tmTaskOperationRecord/findTaskRecode", "{limit:'999',page:'1'}").getAsJsonArray("data").size();

        MainActivity main = openMain("13800000002");
        RecyclerView conversations = main.findViewById(R.id.conversation_recycler);
        waitFor(() -> conversations.getAdapter().getItemCount() > 0);
        rowWith(conversations, R.id.tv_conversation_name, "任务通知").performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        TaskNotificationActivity notes = Robolectric.buildActivity(TaskNotificationActivity.class, started).setup().get();
        RecyclerView rv = notes.findViewById(R.id.task_notification_recycler);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        layout(rv);
        // The revoke of 知会撤 is the newest record, ahead of its own submission.
        assertEquals("已撤销 张经理 撤销了 知会撤 请留意", text(rv, 0));
        assertEquals("进行中 张经理 提交了 知会撤 并指派你完成", text(rv, 1));
        assertEquals("进行中 张经理 提交了 知会L 并指派你完成", text(rv, 2));
        String time = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_notice_time)).getText().toString();
        assertTrue(time, time.matches("任务截止时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        pull(notes.findViewById(R.id.task_notification_refresh), -1000);
        // The pull adds a page of at most ten: 13 records give 13 rows, 25 give 20.
        waitFor(() -> rv.getAdapter().getItemCount() == Math.min(total, 20));
    }

    private static String text(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_notice_state)).getText() + " "
                + ((TextView) rv.getChildAt(row).findViewById(R.id.tv_notice_content)).getText().toString().trim();
    }
}
