package com.galdero.laidaocloud.activity.work;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.TaskDetailItemFragment;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Task screens: set-up through the stand-in server as the logged-in user, and the pickers the screens share. */
public abstract class TaskTestCase extends AppTestCase {
    /** Set-up and checks only: sends JSON as the logged-in user and returns the reply. */
    protected static JsonObject post(String path, String json) {
        try {
            // The token travels in the query string. For an HTTP error status getInputStream
            // throws, so a rejected set-up call fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?access_token=" + UserUtil.getToken()).openConnection();
            // A body on an HttpURLConnection turns the request into a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions are wrapped so helpers can be called without throws clauses.
            throw new RuntimeException(e);
        }
    }

    /** The logged-in user's task or task list called exactly `name`, or null. */
    protected static JsonObject row(String name) {
        // The search may also return rows whose name only contains `name`, so only an exact match
        // counts. Names go into the JSON unescaped, so they must not contain a single quote.
        for (JsonElement e : post("api/vTmTask/findList", "{companyId:'10',status:'99',limit:'999',page:'1',taskName:'" + name + "'}").getAsJsonArray("data"))
            if (name.equals(e.getAsJsonObject().get("taskName").getAsString())) return e.getAsJsonObject();
        // Callers that chain .get("id") throw a NullPointerException when no row matches.
        return null;
    }

    /** One task (`{id, type:'0'}`) or the tasks of a list (`type:'1'`), as the detail screens read them. */
    protected static JsonObject detail(String id, int type) {
        return post("api/tmTask/findByIdOrIdentity", "{id:'" + id + "',type:'" + type + "'}");
    }

    /** A task of the logged-in user for `performer`, created with `status` and then moved through updatePro `to`. */
    protected static String task(String name, String performer, String status, String... to) {
        post("api/tmTask/add", "{taskName:'" + name + "',priority:'2',performer:'" + performer + "',companyId:'10',status:'" + status + "'}");
        String id = row(name).get("id").getAsString();
        // The `to` states are applied in order, e.g. "1", "2", "3" walks the task through each
        // step.
        for (String s : to) post("api/tmTask/updatePro", "{id:'" + id + "',status:'" + s + "',type:'1'}");
        return id;
    }

    /** Taps item `position` of the latest list dialog (ChooseItemDialog). */
    protected static void choose(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.list_dialog);
        // performItemClick returns true only when an item click listener ran, so a dialog that
        // ignores taps fails here.
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
    }

    /** The row of a laid-out list whose text view `id` shows `text`. */
    protected static View rowWith(RecyclerView rv, int id, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is reported as
        // missing.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The task list screen of list `id` for `role`, once its items are shown. */
    protected static TaskListDetailActivity openList(String id, int role) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskListDetailActivity.class)
                .putExtra("TASK_ID", id).putExtra("TASK_LIST_ACTIVITY_TYPE", role);
        TaskListDetailActivity l = Robolectric.buildActivity(TaskListDetailActivity.class, i).setup().get();
        RecyclerView rv = l.findViewById(R.id.recycler_task_detail_list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Item forms are fragments added as rows bind, so the list is laid out and pending work is
        // run before items() reads them.
        layout(rv);
        waitFor(() -> true);
        return l;
    }

    /** The item forms (TaskDetailItemFragment views) of a task list screen, by position. */
    protected static View[] items(TaskListDetailActivity l) {
        // Sized by the adapter count: positions whose fragment is not attached stay null, and a
        // fragment whose position is not below the count throws.
        View[] rows = new View[((RecyclerView) l.findViewById(R.id.recycler_task_detail_list)).getAdapter().getItemCount()];
        for (Fragment f : l.getSupportFragmentManager().getFragments())
            if (f instanceof TaskDetailItemFragment) rows[f.getArguments().getInt("TASK_DETAIL_ITEM_POSITION")] = f.getView();
        return rows;
    }

    /** Drags a refresh layout by dy: down refreshes, up loads more. */
    protected static void pull(View v, float dy) {
        layout(v);
        long t = SystemClock.uptimeMillis();
        // Touch starts at (360, 2000). A dy of 300 ends at y 2300, a drag down; a dy of -1000 ends
        // at y 1000, a drag up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 2000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 360, 2000 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 360, 2000 + dy, 0));
    }

    /** Runs the worker picker the screen just started and hands its choice back to `from`. */
    protected static void pickWorker(Activity from, String name) {
        Intent start = shadowOf(from).getNextStartedActivity();
        ChooseWorkerActivity w = Robolectric.buildActivity(ChooseWorkerActivity.class, start).setup().get();
        RecyclerView rv = w.findViewById(R.id.recycler);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertTrue(rowWith(rv, R.id.tv_customer_name, name).performClick());
        // The tap must finish the picker, and its result code and intent are then delivered to
        // `from` as a returning result.
        assertTrue(w.isFinishing());
        shadowOf(from).receiveResult(start, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    }
}
