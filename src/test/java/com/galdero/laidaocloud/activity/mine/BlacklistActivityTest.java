/*
 * Removes the one blocked user through its swipe menu while the reload after the removal fails
 * once, then reopens the screen to find only an empty placeholder row whose swipe menu is off.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BlacklistActivityTest extends MineTestCase {
    @Test
    public void swipingAwayTheBlockedUserReloadsTheListDownToAnEmptyRowThatCannotBeSwiped() {
        SettingActivity setting = open(openMine(ME).get(), R.id.btn_setting, SettingActivity.class);
        BlacklistActivity screen = open(setting, R.id.btn_blacklist, BlacklistActivity.class);
        SwipeRecyclerView list = screen.findViewById(R.id.blacklist_recycler);
        // Lays the list out on each check, since row views exist only after layout.
        waitFor(() -> {
            layout(list);
            return list.findViewById(R.id.tv_customer_name) != null;
        });
        assertEquals("王技术", ((TextView) list.findViewById(R.id.tv_customer_name)).getText().toString());
        // the reload after the removal gets a gateway's error page: the loader goes and the failure shows
        server.gatewayErrorOnce("api/sysFriends/findBlockList");
        // Counted before the tap, so the failure's toast is told apart from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        ((ViewGroup) list.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());

        BlacklistActivity again = open(setting, R.id.btn_blacklist, BlacklistActivity.class);
        SwipeRecyclerView reloaded = again.findViewById(R.id.blacklist_recycler);
        waitFor(() -> {
            layout(reloaded);
            // One child without a name view is the placeholder, not a user row.
            return reloaded.getChildCount() == 1 && reloaded.findViewById(R.id.tv_customer_name) == null;
        });
        TextView empty = (TextView) ((ViewGroup) reloaded.findViewById(R.id.swipe_content)).getChildAt(0);
        assertEquals("暂无数据", empty.getText().toString());
        // Position 0, the placeholder, has its swipe menu disabled.
        assertFalse(reloaded.isSwipeItemMenuEnabled(0));
    }
}
