/*
 * Walks the department flow of company 10. It pages the department list, creates a department with
 * a chosen leader, then adds a member and swipes one away. Each picker screen is built by its own
 * controller, so its result is handed back to the caller with receiveResult.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DepartListActivityTest extends MailListTestCase {
    /** Loads more pages of the screen's list until a row shows `name`, then taps it. */
    private static void tap(Activity screen, int listId, String name) {
        View list = screen.findViewById(listId);
        // Each time the index reaches the number of rows loaded so far, the list is pulled up to
        // load the next page and the test waits for it. If the name never appears, waitFor fails
        // when it times out.
        for (int i = 0; ; i++) {
            if (i == rows(list)) {
                pull(screen.findViewById(R.id.refresh), -300);
                // A final copy of the index for the lambda.
                int shown = i;
                waitFor(() -> rows(list) > shown);
            }
            if (name.equals(text(row(list, i), R.id.tv_customer_name))) {
                row(list, i).performClick();
                return;
            }
        }
    }

    @Test
    public void pagedDepartmentsCreateOneWithALeaderThenAddAndRemoveMembers() {
        String me = newUser(true);
        newUser(true, "部长甲");
        newUser(true, "组员乙");
        // Eleven new company users are added so that the member pickers need more than one page of
        // ten.
        for (int i = 0; i < 8; i++) newUser(true);
        MainActivity main = openMain(me);
        click(main, R.id.tab_contact);
        View companies = main.findViewById(R.id.recycler_company);
        waitFor(() -> rows(companies) == 1);
        row(companies, 0).performClick();
        ActivityController<DepartListActivity> c = Robolectric.buildActivity(DepartListActivity.class, next(main, DepartListActivity.class)).setup();
        DepartListActivity departs = c.get();
        View list = departs.findViewById(R.id.recycler_department_or_member);
        // The first page holds ten departments, and pulling up must bring more.
        waitFor(() -> rows(list) == 10);
        assertEquals("销售部", text(row(list, 0), R.id.tv_customer_name));
        pull(departs.findViewById(R.id.refresh), -300);
        waitFor(() -> rows(list) > 10);

        click(departs, R.id.iv_add);
        // The second dialog item leads to creating a department.
        choose(1);
        AddDepartmentActivity add = Robolectric.buildActivity(AddDepartmentActivity.class, next(departs, AddDepartmentActivity.class)).setup().get();
        click(add, R.id.btn_choose_leader);
        Intent pick = next(add, AddMemberActivity.class);
        AddMemberActivity picker = Robolectric.buildActivity(AddMemberActivity.class, pick).setup().get();
        waitFor(() -> rows(picker.findViewById(R.id.recycler)) == 10);
        tap(picker, R.id.recycler, "部长甲");
        // The chosen leader reaches the add screen only through this result, which is handed over
        // by hand.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(add, R.id.ed_org_name, "市场部");
        click(add, R.id.btn_confirm);
        waitFor(add::isFinishing);
        // After pausing and resuming, the list is expected back at its first page of ten, with the
        // new department third.
        c.pause().resume();
        waitFor(() -> rows(list) == 10 && "市场部".equals(text(row(list, 2), R.id.tv_customer_name)));

        row(list, 2).performClick();
        DepartMemberListActivity members = Robolectric.buildActivity(DepartMemberListActivity.class, next(departs, DepartMemberListActivity.class)).setup().get();
        View memberList = members.findViewById(R.id.recycler_depart_member);
        // A new department starts with its leader as its only member.
        waitFor(() -> rows(memberList) == 1);
        assertEquals("部长甲", text(row(memberList, 0), R.id.tv_customer_name));
        click(members, R.id.btn_right);
        Intent addMember = next(members, AddMemberActivity.class);
        AddMemberActivity adder = Robolectric.buildActivity(AddMemberActivity.class, addMember).setup().get();
        waitFor(() -> rows(adder.findViewById(R.id.recycler)) == 10);
        tap(adder, R.id.recycler, "组员乙");
        waitFor(adder::isFinishing);
        shadowOf(members).receiveResult(addMember, shadowOf(adder).getResultCode(), null);
        waitFor(() -> rows(memberList) == 2);
        // Deleting the leader's row must leave only the member who was just added.
        swipeDelete(memberList, 0);
        waitFor(() -> rows(memberList) == 1);
        assertEquals("组员乙", text(row(memberList, 0), R.id.tv_customer_name));
    }
}
