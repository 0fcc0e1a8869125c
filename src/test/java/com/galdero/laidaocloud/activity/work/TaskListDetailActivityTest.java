package com.galdero.laidaocloud.activity.work;

import static com.galdero.laidaocloud.activity.work.TaskDetailActivityTest.act;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class TaskListDetailActivityTest extends TaskTestCase {
    @Test
    public void eachItemOfAListIsEditedDeletedSubmittedForReviewAndApproved() {
        logIn("13800000001", "123456");
        post("api/tmTask/addList", "{taskTeamName:'年会清单',companyId:'10',organizationId:'11',status:'0',tmDetails:["
                + "{taskName:'订酒店',performer:'2'},{taskName:'买奖品',performer:'2'}]}");
        String list = row("年会清单").get("id").getAsString();
        TaskListDetailActivity l = openList(list, 1);
        assertEquals("年会清单", ((TextView) l.findViewById(R.id.ed_task_name)).getText().toString());
        assertEquals("销售部", ((TextView) l.findViewById(R.id.btn_task_depart)).getText().toString());
        View first = items(l)[0];
        ((EditText) first.findViewById(R.id.ed_item_task_name)).setText("订酒店和车");
        act(l, first.findViewById(R.id.btn_submit));
        l = openList(list, 1);
        act(l, items(l)[1].findViewById(R.id.btn_delete));

        logIn("13800000002", "123456");
        l = openList(list, 2);
        assertEquals(1, items(l).length);
        act(l, items(l)[0].findViewById(R.id.btn_submit));
        logIn("13800000001", "123456");
        l = openList(list, 1);
        act(l, items(l)[0].findViewById(R.id.btn_submit));

        JsonArray tasks = detail(list, 1).getAsJsonArray("data");
        assertEquals(1, tasks.size());
        JsonObject t = tasks.get(0).getAsJsonObject();
        assertEquals("订酒店和车 3 1", t.get("taskName").getAsString() + " " + t.get("status").getAsString() + " " + t.get("result").getAsString());
    }
}
