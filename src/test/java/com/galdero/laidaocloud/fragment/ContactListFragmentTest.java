/*
 * Tests the Contacts tab of MainActivity: the company, group and friend lists, the new-friend
 * badge, pull-to-refresh, and deleting a friend by swiping. Accounts, friendships, groups and
 * requests are set up on the server through the MailListTestCase helpers before the tab opens.
 * contacts then opens the tab and waits until the address book has loaded.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.mailList.MailListTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactListFragmentTest extends MailListTestCase {
    /** Opens the Contacts tab as `me` and waits for the address book. */
    static View contacts(String me) {
        MainActivity main = openMain(me);
        click(main, R.id.tab_contact);
        View root = main.findViewById(R.id.contact_refresh);
        // One company row shows that the first load has finished before the tests read other
        // lists.
        waitFor(() -> rows(root.findViewById(R.id.recycler_company)) == 1);
        return root;
    }

    @Test
    public void addressBookShowsCompanyGroupsAndFriendsRefreshesAndDeletesAFriendBySwipe() {
        String me = newUser(true), b = newUser(false), c = newUser(false);
        befriend(me, b);
        befriend(me, c);
        api(me, "api/mesTemporarySession/addGroup", "name", "项目群");
        api(me, "api/mesTemporarySession/addGroup", "name", "周报群");
        // A request from a fourth account that is not accepted, so it counts toward the badge but
        // does not appear in the friend list.
        api(newUser(false), "api/sysFriends/add", "phone", me);
        View root = contacts(me);
        View friends = root.findViewById(R.id.recycler_friend), badge = root.findViewById(R.id.tv_conversation_unread_number);
        // Two friends (b and c) and one pending request, and the two lists load separately, so
        // both conditions are waited for together.
        waitFor(() -> rows(friends) == 2 && badge.getVisibility() == View.VISIBLE);
        assertEquals("来道示例科技有限公司", text(row(root.findViewById(R.id.recycler_company), 0), R.id.tv_company));
        assertEquals("周报群", text(row(root.findViewById(R.id.recycler_group), 1), R.id.tv_group_name));
        // c is in row 1 and b in row 0; the swipe below deletes b, which moves c to row 0.
        assertEquals(c, text(row(friends, 1), R.id.tv_group_name));
        assertEquals("1", text(badge, R.id.tv_conversation_unread_number));

        befriend(me, newUser(false));
        // A friend added after the tab loaded shows up only after a pull down of 300, which
        // refreshes the lists.
        pull(root, 300);
        waitFor(() -> rows(friends) == 3);

        swipeDelete(friends, 0);
        waitFor(() -> rows(friends) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(c, text(row(friends, 0), R.id.tv_group_name));
    }

    @Test
    public void newFriendBadgeCountsOnlyPendingRequestsAndShowsAtMost99() {
        String me = newUser(true);
        // An accepted friendship started by the other account does not count, so the single
        // pending request gives a badge of 1.
        befriend(newUser(false), me);
        api(newUser(false), "api/sysFriends/add", "phone", me);
        View root = contacts(me);
        View badge = root.findViewById(R.id.tv_conversation_unread_number);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(badge, R.id.tv_conversation_unread_number));

        // With 100 more requests there are 101 pending, and the badge is capped at 99.
        for (int i = 0; i < 100; i++) api(newUser(false), "api/sysFriends/add", "phone", me);
        pull(root, 300);
        // The refresh is asynchronous, so the wait is on the badge changing from 1.
        waitFor(() -> !"1".equals(text(badge, R.id.tv_conversation_unread_number)));
        assertEquals("99", text(badge, R.id.tv_conversation_unread_number));
    }
}
