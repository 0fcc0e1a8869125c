/*
 * Drives the chat, group-detail and history-search screens against the test server to check that
 * message history pages by ten, filters by keyword and shows rows only to a VIP account. The
 * static helpers send messages and open searches, and history is public for use elsewhere. The
 * screens send their requests on an OkHttp client, so answered waits for that client's dispatcher
 * to run dry before checks on rows that should not appear. Each step that sets VIP to 1 sets it
 * back to 2 in a finally block.
 */
package com.galdero.laidaocloud.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mailList.GroupDetailActivity;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class SearchMessageActivityTest extends AppTestCase {
    /** Waits until every request of the OkPresenter in `owner`'s field `presenter` has been answered. */
    static void answered(Object owner, String presenter) {
        // Idles the main looper first, so requests queued by the last tap reach the client before
        // its running count is read.
        shadowOf(Looper.getMainLooper()).idle();
        OkHttpClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(owner, presenter), "mClient");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Sends the texts one after another, each once the server has answered the save of the one before. */
    static ChatActivity chat(Intent intent, String... texts) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (String text : texts) {
            type(chat, R.id.ease_input, text);
            click(chat, R.id.ease_btn_send);
            // Waits on the chat fragment's presenter before the next text, so the saves reach the
            // server in the order given.
            answered(chat.getSupportFragmentManager().getFragments().get(0), "okPresenter");
        }
        return chat;
    }

    static SearchMessageActivity search(String to, int type) {
        return Robolectric.buildActivity(SearchMessageActivity.class,
                new Intent().putExtra("CHAT_TO_ID", to).putExtra("SEARCH_MESSAGE_TYPE", type)).setup().get();
    }

    static List<String> rows(SearchMessageActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.message_history_recycler);
        // Rows exist as children only after layout; children without a content view are skipped.
        layout(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tv_history_content);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The history with `to` filtered by `keyword`, pulled again until `count` rows show (saves still on their way). */
    public static List<String> history(String to, int type, String keyword, int count) {
        SearchMessageActivity screen = search(to, type);
        // The trailing newline submits the keyword, as the searches in the first test rely on.
        type(screen, R.id.ed_search, keyword + "\n");
        SmartRefreshLayout refresh = screen.findViewById(R.id.message_history_refresh);
        // refresh always returns false, so the condition holds only once count rows show; until
        // then, because || calls it only when the count is not met, each check fires autoRefresh.
        waitFor(() -> rows(screen).size() == count || refresh(refresh));
        return rows(screen);
    }

    /** Scrolls the history, shown 300 px tall, past its last row. */
    private static void scrollToEnd(SearchMessageActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.message_history_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 300);
        // A 10000 px scroll is meant to overshoot; RecyclerView stops it at the last row.
        rv.scrollBy(0, 10000);
    }

    private static boolean refresh(SmartRefreshLayout refresh) {
        refresh.autoRefresh();
        return false;
    }

    @Test
    public void groupHistoryFromGroupDetailPagesAndSearchesAndOneToOneHistoryShows() {
        // VIP value 1 lets this account see history.
        server.setVip("13800000002", 1);
        try {
            logIn("13800000002", "123456");
            // Eleven messages, 第1条 to 第10条 then 散会, fill page one and leave one for page two.
            String[] texts = new String[11];
            for (int i = 0; i < 10; i++) texts[i] = "第" + (i + 1) + "条";
            texts[10] = "散会";
            ChatActivity chat = chat(new Intent().putExtra("chatType", 2).putExtra("userId", "11")
                    .putExtra("CHAT_GROUP_NAME", "销售部"), texts);

            click(chat, R.id.ease_title_right);
            GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            assertEquals("销售部", ((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString());
            click(detail, R.id.btn_send_message);
            Intent again = shadowOf(detail).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(2, again.getIntExtra("chatType", 0));
            assertEquals("11", again.getStringExtra("userId"));
            click(detail, R.id.btn_search_message);
            SearchMessageActivity screen = Robolectric.buildActivity(SearchMessageActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            waitFor(() -> rows(screen).size() == 10);
            // Newest first: the last text sent heads page one.
            assertEquals("散会", rows(screen).get(0));

            // scrolling to the end loads page 2
            scrollToEnd(screen);
            waitFor(() -> rows(screen).size() == 11);
            assertEquals("第1条", rows(screen).get(10));

            // 第1 matches 第1条 and 第10条 only, so two rows, newest first.
            type(screen, R.id.ed_search, "第1\n");
            waitFor(() -> rows(screen).size() == 2);
            assertEquals(Arrays.asList("第10条", "第1条"), rows(screen));
            // a search that fills page 1 exactly: page 2 comes back empty and the rows stay
            type(screen, R.id.ed_search, "条\n");
            waitFor(() -> rows(screen).size() == 10);
            scrollToEnd(screen);
            // Waits for the page-two request, so the unchanged count is checked after its empty
            // reply.
            answered(screen, "messagePresenter");
            assertEquals(10, rows(screen).size());

            // one-to-one history, as FriendDetailActivity opens it
            chat(new Intent().putExtra("userId", "13800000003"), "报价单");
            // Type 0 with the friend's id as CHAT_TO_ID gives the one-to-one history.
            SearchMessageActivity single = search("13800000003", 0);
            waitFor(() -> !rows(single).isEmpty());
            assertEquals("报价单", rows(single).get(0));
        } finally {
            server.setVip("13800000002", 2);
        }
    }

    @Test
    public void onlyAVipGetsHistoryRowsAndTheUpgradeStaysUnpaid() {
        logIn("13800000001", "123456");
        chat(new Intent().putExtra("userId", "13800000002"), "下午见");
        SearchMessageActivity screen = search("13800000002", 0);
        // No row will appear to wait for, so the request itself is awaited before checking that a
        // non-VIP account gets none.
        answered(screen, "messagePresenter");
        assertTrue(rows(screen).isEmpty());

        click(screen, R.id.btn_upgrade);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BottomChooseDialog");
        // The second choice of the bottom dialog; the screen then finishes and the stored VIP
        // value stays 2.
        dialog.getView().findViewById(R.id.btn_bottom_second).performClick();
        waitFor(screen::isFinishing);
        assertEquals(2, UserUtil.getUserInfo().getIsVip());

        // Once the server marks the account VIP, a fresh search shows the message sent above.
        server.setVip("13800000001", 1);
        try {
            SearchMessageActivity vip = search("13800000002", 0);
            waitFor(() -> !rows(vip).isEmpty());
            assertEquals("下午见", rows(vip).get(0));
        } finally {
            server.setVip("13800000001", 2);
        }
    }
}
