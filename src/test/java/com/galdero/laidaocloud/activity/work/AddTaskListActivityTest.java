/*
 * Builds a task list of two items as 13800000001: a save with one item lacking a worker is refused
 * and creates nothing, then with both workers chosen the list is saved and read back from the
 * server as one list row holding two tasks.
 */
package com.galdero.laidaocloud.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.AddTaskListItemFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class AddTaskListActivityTest extends TaskTestCase {
    @Test
    public void savesSeveralItemsAsOneListAndRefusesAnItemWithoutWorker() {
        logIn("13800000001", "123456");
        AddTaskListActivity add = Robolectric.buildActivity(AddTaskListActivity.class).setup().get();
        type(add, R.id.ed_task_name, "展会筹备");
        // One tap of add leaves two item fragments, as the size check shows.
        click(add, R.id.btn_add);
        List<View> items = add.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AddTaskListItemFragment).map(f -> f.getView()).collect(Collectors.toList());
        assertEquals(2, items.size());
        ((EditText) items.get(0).findViewById(R.id.ed_item_task_name)).setText("订展位");
        ((EditText) items.get(0).findViewById(R.id.ed_task_content)).setText("两个标准展位");
        items.get(0).findViewById(R.id.btn_task_worker).performClick();
        pickWorker(add, "李销售");
        ((EditText) items.get(1).findViewById(R.id.ed_item_task_name)).setText("印宣传册");
        items.get(1).findViewById(R.id.btn_task_priority).performClick();
        choose(1);

        click(add, R.id.btn_save);
        assertEquals(add.getString(R.string.please_choose_worker), ShadowToast.getTextOfLatestToast());
        assertNull(row("展会筹备"));

        items.get(1).findViewById(R.id.btn_task_worker).performClick();
        pickWorker(add, "王技术");
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("任务清单已创建", ShadowToast.getTextOfLatestToast());

        JsonObject list = row("展会筹备");
        assertEquals(1, list.get("isList").getAsInt());
        // isList 1 and count 2 mark the row as a list holding both items.
        assertEquals(2, list.get("count").getAsInt());
        JsonArray tasks = detail(list.get("id").getAsString(), 1).getAsJsonArray("data");
        // Fields are name, note, priority, performer, status: the first item, with no priority
        // chosen, has 2 and 李销售 as performer 2; the second has no note, priority 1 and 王技术 as
        // performer 3.
        assertEquals("订展位|两个标准展位|2|2|0", fields(tasks.get(0).getAsJsonObject()));
        assertEquals("印宣传册||1|3|0", fields(tasks.get(1).getAsJsonObject()));
    }

    private static String fields(JsonObject t) {
        return String.join("|", t.get("taskName").getAsString(), t.get("note").getAsString(), t.get("priority").getAsString(),
                t.get("performer").getAsString(), t.get("status").getAsString());
    }
}
