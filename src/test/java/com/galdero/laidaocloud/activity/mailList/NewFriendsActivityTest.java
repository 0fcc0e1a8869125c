package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewFriendsActivityTest extends MailListTestCase {
    @Test
    public void acceptRefuseAndDeleteRequestsThenTheBadgeUpdatesOnReturn() {
        String me = newUser(true);
        // Twenty-two requests from fresh users, plus the three named ones below, make the badge
        // read 25.
        for (int i = 0; i < 22; i++) api(newUser(false), "api/sysFriends/add", "phone", me);
        String a = newUser(false), b = newUser(false), c = newUser(false);
        for (String from : new String[]{a, b, c}) api(from, "api/sysFriends/add", "phone", me);
        MainActivity main = openMain(me);
        click(main, R.id.tab_contact);
        View root = main.findViewById(R.id.contact_refresh), badge = root.findViewById(R.id.tv_conversation_unread_number);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts pending requests: 22 + 3 = 25.
        assertEquals("25", text(badge, R.id.tv_conversation_unread_number));

        root.findViewById(R.id.btn_new_friend).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class, open).setup().get();
        View list = screen.findViewById(R.id.recycler_new_friends);
        // The first page holds 10 rows.
        waitFor(() -> rows(list) == 10);
        // Newest first: c asked last, so it is row 0, b row 1 and a row 2.
        assertEquals("(" + c + ")", text(row(list, 0), R.id.tv_new_friend_number));
        row(list, 0).findViewById(R.id.btn_new_friends_agree).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.tv_new_friends_agree_state).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.accepted), text(row(list, 0), R.id.tv_new_friends_agree_state));
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.btn_new_friends_refuse).performClick();
        waitFor(() -> row(list, 1).findViewById(R.id.tv_new_friends_agree_state).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.refused), text(row(list, 1), R.id.tv_new_friends_agree_state));
        // deleting one reloads page 1 once, so loading more to the end shows the other 24
        swipeDelete(list, 2);
        // Row 2 stops showing a only once page 1 has been reloaded.
        waitFor(() -> rows(list) == 10 && !("(" + a + ")").equals(text(row(list, 2), R.id.tv_new_friend_number)));
        // A negative pull drags upward and loads the next page: 20 rows, then 24 (25 minus the
        // deleted one).
        pull(screen.findViewById(R.id.refresh_new_friend), -300);
        waitFor(() -> rows(list) == 20);
        pull(screen.findViewById(R.id.refresh_new_friend), -300);
        waitFor(() -> rows(list) == 24);

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        // Accepting, refusing and deleting one request each leaves 22 pending.
        waitFor(() -> "22".equals(text(badge, R.id.tv_conversation_unread_number)));
        pull(root, 300);
        View friends = root.findViewById(R.id.recycler_friend);
        // Only c was accepted, so the friend list has one row.
        waitFor(() -> rows(friends) == 1);
        assertEquals(c, text(row(friends, 0), R.id.tv_group_name));
    }
}
