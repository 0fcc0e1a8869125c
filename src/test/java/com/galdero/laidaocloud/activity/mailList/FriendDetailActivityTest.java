/*
 * Checks a user's detail page in two roles. For a friend, it shows the phone, edits the remark,
 * toggles the blacklist, opens chat and message search, and finally deletes the friend. For a
 * stranger, it hides the phone and the blacklist and sends a friend request instead.
 */
package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.activity.message.SearchMessageActivity;
import com.galdero.laidaocloud.activity.mine.ChangeProfileActivity;
import com.sd.lib.switchbutton.FSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FriendDetailActivityTest extends MailListTestCase {
    @Test
    public void aFriendsPageShowsThePhoneEditsTheRemarkBlacklistsOpensChatAndHistoryAndDeletes() {
        String me = newUser(true), friend = newUser(false, "李同学");
        befriend(me, friend);
        MainActivity main = openMain(me);
        click(main, R.id.tab_contact);
        View friends = main.findViewById(R.id.recycler_friend);
        waitFor(() -> rows(friends) == 1);
        row(friends, 0).performClick();
        ActivityController<FriendDetailActivity> c = Robolectric.buildActivity(FriendDetailActivity.class, next(main, FriendDetailActivity.class)).setup();
        FriendDetailActivity screen = c.get();
        // The page fills in after the server replies, so the test waits until the phone number has
        // arrived.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_friend_phone).equals(friend));
        assertEquals("李同学", text(screen.getWindow().getDecorView(), R.id.tv_friend_name));

        click(screen, R.id.btn_change_remark);
        ChangeProfileActivity remark = Robolectric.buildActivity(ChangeProfileActivity.class, next(screen, ChangeProfileActivity.class)).setup().get();
        type(remark, R.id.ed_change_profile, "大学同学");
        click(remark, R.id.btn_right);
        waitFor(remark::isFinishing);
        // The remark is edited on another screen, so this page is paused and resumed to show the
        // new value.
        c.pause().resume();
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_remark).equals("大学同学"));

        FSwitchButton blacklist = screen.findViewById(R.id.sb_add_blacklist);
        // The first pass turns the blacklist on and expects one blocked user; the second turns it
        // off and expects none. The server's list and the switch state must agree both times.
        for (int on = 1; on >= 0; on--) {
            blacklist.performClick();
            // A final copy of the loop variable for the lambdas.
            int expect = on;
            waitFor(() -> api(me, "api/sysFriends/findBlockList").getAsJsonArray("data").size() == expect);
            waitFor(() -> blacklist.isChecked() == (expect == 1));
        }

        click(screen, R.id.btn_send_message);
        assertEquals(friend, next(screen, ChatActivity.class).getStringExtra("userId"));
        click(screen, R.id.btn_search_message);
        Intent history = next(screen, SearchMessageActivity.class);
        assertEquals(friend, history.getStringExtra("CHAT_TO_ID"));
        // The default of -1 makes a missing extra fail the check.
        assertEquals(0, history.getIntExtra("SEARCH_MESSAGE_TYPE", -1));

        // On a friend's page this button deletes the friend, so afterwards a friend search with an
        // empty name finds nobody.
        click(screen, R.id.btn_add_friend);
        waitFor(screen::isFinishing);
        assertEquals(0, api(me, "api/sysUser/seachFriends", "name", "").getAsJsonArray("data").size());
    }

    @Test
    public void aStrangersPageHidesThePhoneAndAddsTheFriend() {
        String me = newUser(true), stranger = newUser(false, "陌生人");
        // Logging in first signs this user in for the detail screen, which is built directly from
        // a phone extra.
        logIn(me, "123456");
        FriendDetailActivity screen = Robolectric.buildActivity(FriendDetailActivity.class,
                new Intent().putExtra("FRIEND_PHONE", stranger)).setup().get();
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_friend_name).equals("陌生人"));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tv_friend_phone));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_blacklist).getVisibility());
        // On a stranger's page the same button sends a request, which appears on the stranger's
        // pending list with the sender's phone.
        click(screen, R.id.btn_add_friend);
        waitFor(screen::isFinishing);
        assertEquals(me, api(stranger, "GET api/sysFriends/findFriValideList").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("phone").getAsString());
    }
}
