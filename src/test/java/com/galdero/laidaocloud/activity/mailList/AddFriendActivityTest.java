/*
 * Covers the search screen when it is reached three ways: the contacts add button, the contacts
 * search button and a company's department list. Each case builds the screen from the intent its
 * caller started and runs a search. It then checks the server's records, the next screen that was
 * started, or the toasts.
 */
package com.galdero.laidaocloud.activity.mailList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddFriendActivityTest extends MailListTestCase {
    /** Opens AddFriendActivity as started by `from`, types the text and presses Enter. */
    private static AddFriendActivity search(Intent from, String text, int rows) {
        // Confirms that the caller really started this screen before its intent is reused to build
        // it.
        assertEquals(AddFriendActivity.class.getName(), from.getComponent().getClassName());
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class, from).setup().get();
        // The trailing newline acts as pressing Enter, which runs the search.
        type(screen, R.id.ed_search, text + "\n");
        waitFor(() -> rows(screen.findViewById(R.id.search_task_recycler)) == rows);
        return screen;
    }

    @Test
    public void findAUserByPhoneAndSendAFriendRequest() {
        // The searcher is put in the company, but the searched user is not.
        String me = newUser(true), other = newUser(false, "周同学");
        MainActivity main = openMain(me);
        main.findViewById(R.id.btn_add_contact).performClick();
        choose(0);
        AddFriendActivity screen = search(shadowOf(main).getNextStartedActivity(), other, 1);
        View row = row(screen.findViewById(R.id.search_task_recycler), 0);
        assertEquals("周同学", text(row, R.id.tv_conversation_name));
        row.findViewById(R.id.btn_new_friends_agree).performClick();
        waitFor(screen::isFinishing);
        // The request is checked on the receiver's side: its pending list must hold the sender's
        // phone with type 0.
        JsonObject request = api(other, "GET api/sysFriends/findFriValideList").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(me, request.get("phone").getAsString());
        assertEquals(0, request.get("type").getAsInt());
    }

    @Test
    public void searchMyFriendsByNameAndOpenOne() {
        String me = newUser(true), a = newUser(false, "销售小王"), b = newUser(false, "销售小李");
        befriend(me, a);
        befriend(me, b);
        // A third friend whose name lacks the search text must not match, so exactly two rows are
        // expected.
        befriend(me, newUser(false, "技术小张"));
        MainActivity main = openMain(me);
        main.findViewById(R.id.btn_search_contact).performClick();
        AddFriendActivity screen = search(shadowOf(main).getNextStartedActivity(), "销售", 2);
        row(screen.findViewById(R.id.search_task_recycler), 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row must be the second friend added, so this relies on the order of the
        // results.
        assertEquals(b, detail.getStringExtra("FRIEND_PHONE"));
    }

    @Test
    public void inviteAUserIntoTheCompanyFromTheDepartmentListOnlyOnce() {
        String me = newUser(true), other = newUser(false);
        // Logging in first makes this user the signed-in one for the department screen, which is
        // built directly instead of being navigated to.
        logIn(me, "123456");
        Intent departments = new Intent().putExtra("COMPANY_ID", "10").putExtra("COMPANY_NAME", "来道示例科技有限公司");
        DepartListActivity list = Robolectric.buildActivity(DepartListActivity.class, departments).setup().get();
        // The same invite runs twice. The first succeeds and closes the search screen. The second
        // is refused because the user already joined, and the screen stays open.
        for (String toast : new String[]{"邀请成功", "该用户已是公司成员"}) {
            click(list, R.id.iv_add);
            choose(0);
            AddFriendActivity screen = search(shadowOf(list).getNextStartedActivity(), other, 1);
            row(screen.findViewById(R.id.search_task_recycler), 0).findViewById(R.id.btn_new_friends_agree).performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast.equals("邀请成功"), screen.isFinishing());
        }
        assertFalse(list.isFinishing());
    }
}
