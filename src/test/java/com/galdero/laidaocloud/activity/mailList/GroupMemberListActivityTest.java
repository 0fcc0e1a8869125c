/*
 * Follows a group from its creation to the owner leaving it. The owner picks friends and a
 * colleague, names the group and finds it in contacts. From the group's details the owner opens
 * chat and search, then pages through, grows and shrinks the member list. The helpers look up rows
 * by the group-name text they show, and they lay the list out on each lookup so the rows get
 * bound.
 */
package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.activity.message.SearchMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GroupMemberListActivityTest extends MailListTestCase {
    /** The position of the row of `list` that shows `name`, or -1. */
    private static int find(View list, String name) {
        // Only rows the adapter currently holds are scanned, so a member on a page that has not
        // loaded yet reads as absent.
        for (int i = 0; i < rows(list); i++) if (name.equals(text(row(list, i), R.id.tv_group_name))) return i;
        return -1;
    }

    private static void pick(View list, String name) {
        // The name must be present, because a position of -1 makes the row lookup throw.
        row(list, find(list, name)).performClick();
    }

    @Test
    public void createAGroupFromColleaguesAndFriendsThenTheOwnerAddsAndRemovesMembersAndLeaves() {
        String me = newUser(true), a = newUser(false, "群友A");
        newUser(true, "同事C");
        befriend(me, a);
        befriend(me, newUser(false, "群友B"));
        // This gives twenty friends, plus one colleague in the company, so the group can later
        // grow past two pages of ten.
        for (int i = 0; i < 18; i++) befriend(me, newUser(false, "群友" + i));
        MainActivity main = openMain(me);
        click(main, R.id.tab_contact);
        click(main, R.id.btn_add_contact);
        choose(1);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, next(main, CreateGroupActivity.class)).setup().get();
        View friends = create.findViewById(R.id.my_friends_recycler), companies = create.findViewById(R.id.company_list_recycler);
        // The friend picker lists all twenty at once, and the company list shows a single company.
        waitFor(() -> rows(friends) == 20 && rows(companies) == 1);
        pick(friends, "群友A");
        // a rebind keeps the selection shown
        ((RecyclerView) friends).getAdapter().notifyDataSetChanged();
        ImageView chosen = row(friends, find(friends, "群友A")).findViewById(R.id.iv_choose);
        // The icon of the chosen row is checked by the resource it was created from.
        assertEquals(R.mipmap.ic_expan_selectpeople, shadowOf(chosen.getDrawable()).getCreatedFromResId());
        // Expanding the company shows its members inside the row.
        row(companies, 0).findViewById(R.id.iv_open_or_close).performClick();
        pick(row(companies, 0).findViewById(R.id.company_member_recycler), "同事C");
        click(create, R.id.btn_confirm);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ed_memo)).setText("项目群");
        name.findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(create::isFinishing);

        View groups = main.findViewById(R.id.recycler_group);
        // A positive drag pulls down to refresh contacts, which brings in the new group.
        pull(main.findViewById(R.id.contact_refresh), 300);
        waitFor(() -> rows(groups) == 1);
        row(groups, 0).performClick();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, next(main, GroupDetailActivity.class)).setup().get();
        String groupId = detail.getIntent().getStringExtra("GROUP_ID");
        assertEquals("项目群", text(detail.getWindow().getDecorView(), R.id.tv_group_name));
        click(detail, R.id.btn_send_message);
        Intent chat = next(detail, ChatActivity.class);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(groupId, chat.getStringExtra("userId"));
        click(detail, R.id.btn_search_message);
        assertEquals(groupId, next(detail, SearchMessageActivity.class).getStringExtra("CHAT_TO_ID"));

        click(detail, R.id.btn_group_member);
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, next(detail, GroupMemberListActivity.class)).setup().get();
        View list = members.findViewById(R.id.recycler);
        // The group has three members: the owner, the friend and the colleague. The add button
        // shows for the owner once loading is done, so the test waits for both.
        waitFor(() -> rows(list) == 3 && members.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        click(members, R.id.btn_right);
        Intent add = next(members, CreateGroupActivity.class);
        CreateGroupActivity adder = Robolectric.buildActivity(CreateGroupActivity.class, add).setup().get();
        waitFor(() -> rows(adder.findViewById(R.id.my_friends_recycler)) == 20);
        pick(adder.findViewById(R.id.my_friends_recycler), "群友B");
        // Nineteen more friends bring the group to twenty-two members.
        for (int i = 0; i < 18; i++) pick(adder.findViewById(R.id.my_friends_recycler), "群友" + i);
        click(adder, R.id.btn_confirm);
        waitFor(adder::isFinishing);
        shadowOf(members).receiveResult(add, shadowOf(adder).getResultCode(), null);
        // 22 members: page 1 shows 10, fetched once, and loading more to the end shows each once
        waitFor(() -> rows(list) == 10);
        pull(members.findViewById(R.id.refresh), -300);
        waitFor(() -> rows(list) == 20);
        pull(members.findViewById(R.id.refresh), -300);
        waitFor(() -> rows(list) == 22);
        // Each of the eighteen numbered friends must be among the 22 rows.
        for (int i = 0; i < 18; i++) assertTrue(find(list, "群友" + i) >= 0);

        // removing one reloads from page 1, and loading more brings page 2
        swipeDelete(list, find(list, "同事C"));
        waitFor(() -> find(list, "同事C") < 0);
        // Right after the delete, the list holds only its first page again.
        assertEquals(10, rows(list));
        pull(members.findViewById(R.id.refresh), -300);
        waitFor(() -> rows(list) == 20);
        // Leaving as the owner finishes the member screen.
        click(members, R.id.btn_exit_myself);
        waitFor(members::isFinishing);
        // A remaining member sees 20: the 22 members minus the removed colleague and the owner who
        // left. A limit of 30 fetches them all in one page.
        assertEquals(20, api(a, "GET api/sysUser/findUeserSession", "id", groupId, "limit", "30").getAsJsonArray("data").size());
    }
}
