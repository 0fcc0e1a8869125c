/*
 * Tests the task-list screen, where each item of a list has its own row form. The first test
 * edits, deletes, submits and approves items in turn, switching between creator and performer.
 * Because act closes the screen, the list is reopened before each next action. The second test
 * scrolls a long list back and forth and checks that each bound row still has only one
 * TaskDetailItemFragment.
 */
package com.galdero.laidaocloud.activity.work;

import static com.galdero.laidaocloud.activity.work.TaskDetailActivityTest.act;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.TaskDetailItemFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TaskListDetailActivityTest extends TaskTestCase {
    @Test
    public void eachItemOfAListIsEditedDeletedSubmittedForReviewAndApproved() {
        logIn("13800000001", "123456");
        // Two items for performer 2, created in status 0 under organization 11.
        post("api/tmTask/addList", "{taskTeamName:'年会清单',companyId:'10',organizationId:'11',status:'0',tmDetails:["
                + "{taskName:'订酒店',performer:'2'},{taskName:'买奖品',performer:'2'}]}");
        String list = row("年会清单").get("id").getAsString();
        TaskListDetailActivity l = openList(list, 1);
        assertEquals("年会清单", ((TextView) l.findViewById(R.id.ed_task_name)).getText().toString());
        assertEquals("销售部", ((TextView) l.findViewById(R.id.btn_task_depart)).getText().toString());
        View first = items(l)[0];
        ((EditText) first.findViewById(R.id.ed_item_task_name)).setText("订酒店和车");
        // act closes the screen, so the list is opened again before the next item is changed.
        act(l, first.findViewById(R.id.btn_submit));
        l = openList(list, 1);
        act(l, items(l)[1].findViewById(R.id.btn_delete));

        logIn("13800000002", "123456");
        l = openList(list, 2);
        // The performer sees only the item left after the delete.
        assertEquals(1, items(l).length);
        act(l, items(l)[0].findViewById(R.id.btn_submit));
        logIn("13800000001", "123456");
        l = openList(list, 1);
        act(l, items(l)[0].findViewById(R.id.btn_submit));

        JsonArray tasks = detail(list, 1).getAsJsonArray("data");
        assertEquals(1, tasks.size());
        JsonObject t = tasks.get(0).getAsJsonObject();
        // The remaining item carries its edited name and ends approved, as status 3 result 1.
        assertEquals("订酒店和车 3 1", t.get("taskName").getAsString() + " " + t.get("status").getAsString() + " " + t.get("result").getAsString());
    }

    @Test
    public void eachItemKeepsOneFormWhenItsRowIsBoundAgain() {
        logIn("13800000001", "123456");
        StringBuilder items = new StringBuilder();
        // Eight items named "长项1" to "长项8", joined by commas.
        for (int i = 1; i <= 8; i++) items.append(i > 1 ? "," : "").append("{taskName:'长项").append(i).append("',performer:'2'}");
        post("api/tmTask/addList", "{taskTeamName:'长清单',companyId:'10',status:'0',tmDetails:[" + items + "]}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskListDetailActivity.class)
                .putExtra("TASK_ID", row("长清单").get("id").getAsString()).putExtra("TASK_LIST_ACTIVITY_TYPE", 1);
        TaskListDetailActivity l = Robolectric.buildActivity(TaskListDetailActivity.class, i).setup().get();
        RecyclerView rv = l.findViewById(R.id.recycler_task_detail_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        // About one item fits on the screen: scrolling to the end and back binds the first rows again.
        for (int p : new int[]{7, 0}) {
            rv.scrollToPosition(p);
            waitFor(() -> true);
        }
        List<Integer> shown = new ArrayList<>();
        // Collects the position argument of every item fragment the activity holds.
        for (Fragment f : l.getSupportFragmentManager().getFragments())
            if (f instanceof TaskDetailItemFragment) shown.add(f.getArguments().getInt("TASK_DETAIL_ITEM_POSITION"));
        // The first item has a form again after scrolling back to it.
        assertTrue(shown.contains(0));
        // No position may appear twice; [0, 7, 0] would mean rebinding row 0 added a second
        // fragment for it.
        assertEquals(new HashSet<>(shown).size(), shown.size());
    }
}
