/*
 * Tests task search: the query typed into the field runs on enter and only tasks whose names
 * contain it are listed. The test also checks how the state labels show on each kind of row, and
 * that a query with no match leaves one row that has no task name.
 */
package com.galdero.laidaocloud.activity.work;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTaskActivityTest extends TaskTestCase {
    @Test
    public void findsTheTasksWhoseNameHoldsTheWordTypedOnEnter() {
        logIn("13800000001", "123456");
        // Three tasks, two of them with the searched word; the second gets an extra "5" argument,
        // and its row is the one checked for a hidden state label below.
        task("查库存一", "2", "1");
        task("查库存二", "2", "1", "5");
        task("别的事", "2", "1");
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class).setup().get();
        RecyclerView rv = search.findViewById(R.id.search_task_recycler);
        type(search, R.id.ed_search, "查库存\n");
        // The newline that triggers the search is not left in the field.
        assertEquals("查库存", ((TextView) search.findViewById(R.id.ed_search)).getText().toString());
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Rows are found by name, so the result order does not matter.
        View first = rowWith(rv, R.id.tv_order_name, "查库存二"), second = rowWith(rv, R.id.tv_order_name, "查库存一");
        assertEquals(View.GONE, first.findViewById(R.id.tv_order_state).getVisibility());
        assertEquals("进行中", ((TextView) second.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("普通", ((TextView) second.findViewById(R.id.tv_customer_state)).getText().toString());

        type(search, R.id.ed_search, "查库存一\n");
        // The second condition waits until the new row has been bound, not only counted.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewById(R.id.tv_order_name) != null);
        View again = rowWith(rv, R.id.tv_order_name, "查库存一");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_order_state).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_customer_state).getVisibility());

        type(search, R.id.ed_search, "没有这种任务\n");
        // A query with no match still gives one adapter item, but that item has no task-name view.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewById(R.id.tv_order_name) == null);
    }
}
