package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Contacts tests: fresh users made straight on the stand-in server (the seed users are shared), and list gestures. */
public abstract class MailListTestCase extends AppTestCase {
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * The start varies per run in steps of 10. A remainder of 1234567 starts at 13712345670, so
     * the first user is 13712345671. The largest start, 13789999990, keeps the 137 prefix, apart
     * from the 138 seed phones.
     */
    private static final AtomicLong PHONES = new AtomicLong(13700000000L + System.nanoTime() % 9000000 * 10);

    /** Calls the server as `phone` (null: no token), "GET path" or a form POST, and returns its reply; it must be code 200. */
    protected static JsonObject api(String phone, String path, String... kv) {
        // A "GET " prefix selects GET; any other path is a form POST.
        boolean get = path.startsWith("GET ");
        HttpUrl.Builder url = HttpUrl.get(server.baseUrl() + path.replace("GET ", "")).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // Each call fetches a fresh token by logging in with 123456, so only users with that
        // password work here.
        if (phone != null) form.add("access_token", api(null, "oauth/token", "username", phone, "password", "123456")
                .getAsJsonObject("data").get("access_token").getAsString());
        // kv holds name, value pairs; an odd length throws.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        FormBody body = form.build();
        // For GET, the same fields, token first, go into the query string instead.
        for (int i = 0; get && i < body.size(); i++) url.addQueryParameter(body.name(i), body.value(i));
        Request.Builder req = new Request.Builder().url(url.build());
        try (Response r = HTTP.newCall(get ? req.build() : req.post(body).build()).execute()) {
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            // The whole reply becomes the failure message.
            assertEquals(o.toString(), 200, o.get("code").getAsInt());
            return o;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new user (password 123456, optional nickname), invited into the seed company 10 when `inCompany`; returns the phone. */
    protected static String newUser(boolean inCompany, String... nickName) {
        // Each call takes a new phone from the shared counter.
        String phone = String.valueOf(PHONES.incrementAndGet());
        api(null, "api/sysUser/sendCode", "phone", phone);
        // The code is read straight from the server.
        String id = api(null, "api/sysUser/register", "phone", phone, "password", "123456", "code", server.codeFor(phone))
                .get("data").getAsString();
        // Only the first nickname is used.
        if (nickName.length > 0) api(phone, "api/sysUser/updateSysUser", "id", id, "nickName", nickName[0]);
        // The invite is made as seed user 13800000002.
        if (inCompany) api("13800000002", "api/sysOrganization/addUserToCompanys", "userId", id, "organizationId", "10");
        return phone;
    }

    /** Makes a and b friends: b lets requests in without asking for a moment. */
    protected static void befriend(String a, String b) {
        // The same call runs before and after the request, so b's setting is switched only while
        // a's request goes through.
        api(b, "api/sysUser/handleSet", "name", "groupIsValide");
        api(a, "api/sysFriends/add", "phone", b);
        api(b, "api/sysUser/handleSet", "name", "groupIsValide");
    }

    /** The screen `from` started last, which must be `to`. */
    protected static Intent next(Activity from, Class<?> to) {
        // The intent is removed from the record. When nothing was started it is null, and
        // getComponent fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks an item of the list dialog on screen. */
    protected static void choose(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog)).performItemClick(null, position, position);
    }

    /** The list's rows, not counting the empty-list placeholder. */
    protected static int rows(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        // A single item of view type Integer.MAX_VALUE - 1 is the placeholder, counted as 0 rows.
        return a.getItemCount() == 1 && a.getItemViewType(0) == Integer.MAX_VALUE - 1 ? 0 : a.getItemCount();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The laid-out row at `position` (inside its swipe frame, if any). */
    protected static View row(View list, int position) {
        // Laying out first makes the list create holders. A position not laid out has none, and
        // itemView then throws.
        layout(list);
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        // Swipe rows wrap their content; the child of swipe_content is returned so ids resolve as
        // in plain rows.
        return row instanceof SwipeMenuLayout ? ((ViewGroup) row.findViewById(R.id.swipe_content)).getChildAt(0) : row;
    }

    /** Swipes a row open and taps its first menu item (delete). */
    protected static void swipeDelete(View list, int position) {
        // Going up from the content: swipe_content, then the SwipeMenuLayout.
        ViewGroup row = (ViewGroup) row(list, position).getParent().getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            View menu = row.getChildAt(i);
            // Skips an empty menu side and taps the first item without any drag.
            if (menu instanceof SwipeMenuView && ((ViewGroup) menu).getChildCount() > 0) {
                ((ViewGroup) menu).getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no swipe menu");
    }

    /** Drags a refresh layout by dy pixels: down to refresh, up (negative) to load more. */
    protected static void pull(View refresh, int dy) {
        // Laid out first so the layout has a size to drag within.
        layout(refresh);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Touches at x 360, the middle of the 720 px width. DOWN is at y 2000, MOVE and UP at
            // 2000 + dy; with dy -300 the finger ends at 1700, moving up.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 360, 2000 + (i == 0 ? 0 : dy), 0));
        }
    }
}
