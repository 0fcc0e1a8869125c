/*
 * Creates a single task as 13800000001: a submit with no worker is refused and creates nothing,
 * then department, worker, priority and deadline are picked through the screen's dialogs and the
 * saved task is read back from the server.
 */
package com.galdero.laidaocloud.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galdero.laidaocloud.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddSingleTaskActivityTest extends TaskTestCase {
    @Test
    public void createsATaskWithDepartmentWorkerPriorityAndDeadlineAndRefusesOneWithoutWorker() {
        logIn("13800000001", "123456");
        AddSingleTaskActivity add = Robolectric.buildActivity(AddSingleTaskActivity.class).setup().get();
        type(add, R.id.ed_task_name, "季度报表");
        type(add, R.id.ed_task_content, "月底前交");
        click(add, R.id.btn_submit);
        assertEquals(add.getString(R.string.please_choose_worker), ShadowToast.getTextOfLatestToast());
        // No row named 季度报表 shows the refused submit sent nothing.
        assertNull(row("季度报表"));

        click(add, R.id.btn_task_depart);
        // The department list loads before it can be chosen from, so the wait is for its list
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog) != null);
        choose(0);
        click(add, R.id.btn_task_worker);
        pickWorker(add, "李销售");
        click(add, R.id.btn_task_priority);
        choose(1);
        click(add, R.id.btn_task_end_time);
        // Confirming without moving the wheels gives today at midnight, as endTime below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("任务已创建", ShadowToast.getTextOfLatestToast());

        // detail with 0 reads a single task; the list test passes 1.
        JsonObject t = detail(row("季度报表").get("id").getAsString(), 0).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("1", t.get("status").getAsString());
        assertEquals("1", t.get("priority").getAsString());
        // 李销售 is performer 2, and the creator 张经理 is the logged-in account.
        assertEquals("2", t.get("performer").getAsString());
        assertEquals("销售部", t.get("organizationName").getAsString());
        assertEquals("月底前交", t.get("note").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00", t.get("endTime").getAsString());
        assertEquals("张经理", t.get("creatorName").getAsString());
    }
}
