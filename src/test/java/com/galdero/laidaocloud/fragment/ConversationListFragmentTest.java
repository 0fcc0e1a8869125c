/*
 * Tests the conversation list of MainActivity. It shows the department group, task notices and
 * one-to-one chats, and it uses the friend nickname cached when the friend's page was opened.
 * Opening a chat and returning with RESULT_OK leads to a reload. Swipe menu items pin and delete
 * rows. chat stands in for a chat the user opens, rows reads one text view from each visible row,
 * and swipeMenu taps a menu item of a row.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.mailList.FriendDetailActivity;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationListFragmentTest extends AppTestCase {
    @Before
    public void freshIm() {
        // Each test starts with the IM client logged out, so the list holds only the conversations
        // this test creates.
        EMClient.getInstance().logout(true, null);
    }

    /** Opens a one-to-one chat as FriendDetailActivity does, sends a text and leaves; returns the chat's title. */
    static String chat(String to, String text) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", to)).setup().get();
        type(chat, R.id.ease_input, text);
        click(chat, R.id.ease_btn_send);
        // The title is read after finish, because the activity's views can still be read.
        chat.finish();
        return ((TextView) chat.findViewById(R.id.ease_title_text)).getText().toString();
    }

    /**
     * Every laid-out row has to contain view id; a row without it would fail on a null view.
     */
    static List<String> rows(SwipeRecyclerView rv, int id) {
        layout(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listShowsDepartmentsTaskAndChatsOpensOneAndSwipesToPinAndDelete() {
        // logIn returns the intent that MainActivity is later built from, so the main screen
        // starts as this account.
        Intent start = logIn("13800000002", "123456");
        // Before the friend's page has been opened, the chat title is the friend's phone number.
        assertEquals("13800000001", chat("13800000001", "周报已发"));
        // once the friend's page has been opened, the chat's title and row show the cached nickname
        FriendDetailActivity friend = Robolectric.buildActivity(FriendDetailActivity.class,
                new Intent().putExtra("FRIEND_PHONE", "13800000001")).setup().get();
        waitFor(() -> "张经理".equals(((TextView) friend.findViewById(R.id.tv_friend_name)).getText().toString()));
        assertEquals("张经理", chat("13800000001", "周报已发"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        SwipeRecyclerView rv = main.findViewById(R.id.conversation_recycler);
        // Three rows are expected: the department group, the task notice row and the chat just
        // sent.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("销售部（来道示例科技有限公司）", "任务通知", "张经理"), rows(rv, R.id.tv_conversation_name));
        assertEquals(Arrays.asList("", "", "周报已发"), rows(rv, R.id.tv_conversation_content));
        // The chat row's avatar text is the last two characters of the cached nickname.
        assertEquals("经理", rows(rv, R.id.tv_conversation_head_text).get(2));

        // open the department's group chat; it answers RESULT_OK on request 61 and the list reloads
        ((ViewGroup) rv.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // 11 is the department row's id; chatType 2 is what the department row passes.
        assertEquals("11", open.getStringExtra("userId"));
        assertEquals(2, open.getIntExtra("chatType", 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        type(chat, R.id.ease_input, "大家好");
        click(chat, R.id.ease_btn_send);
        chat.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // The test must hand the result to main by hand; after that, autoRefresh reloads the list.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        ((SmartRefreshLayout) main.findViewById(R.id.conversation_refresh)).autoRefresh();
        waitFor(() -> rows(rv, R.id.tv_conversation_content).contains("大家好"));
        // the department's chat now sorts among the chats, newest first
        assertEquals(Arrays.asList("任务通知", "销售部（来道示例科技有限公司）", "张经理"), rows(rv, R.id.tv_conversation_name));

        // pin the older chat: it goes first; then delete it
        swipeMenu(rv, 2, 1);
        assertEquals("张经理", rows(rv, R.id.tv_conversation_name).get(0));
        // Item 0 of the now-first row deletes it.
        swipeMenu(rv, 0, 0);
        assertEquals(Arrays.asList("任务通知", "销售部（来道示例科技有限公司）"), rows(rv, R.id.tv_conversation_name));
        // Deleting the row also removes the IM client's local conversation with that friend.
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("13800000001"));
        // the task row has no swipe menu
        assertEquals(0, ((ViewGroup) rv.getChildAt(0).findViewById(R.id.swipe_right)).getChildCount());
    }

    /** Taps item `item` of the right swipe menu of row `row`. */
    static void swipeMenu(SwipeRecyclerView rv, int row, int item) {
        // Layout creates the rows, and their swipe menus with them, before a child is looked up.
        layout(rv);
        ViewGroup menu = rv.getChildAt(row).findViewById(R.id.swipe_right);
        assertTrue(menu.getChildAt(item).performClick());
    }
}
