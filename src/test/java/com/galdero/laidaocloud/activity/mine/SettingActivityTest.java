/*
 * Toggles each of five privacy switches and checks that the matching user-info flag flips on the
 * server and the switch shows the new state, then that a failed toggle hides the loader it showed.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.google.gson.Gson;
import com.sd.lib.switchbutton.FSwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends MineTestCase {
    private static int flag(String key) {
        // Reads a flag by its JSON key from the user info serialized with Gson, so no getter is
        // needed per flag.
        return new Gson().toJsonTree(UserUtil.getUserInfo()).getAsJsonObject().get(key).getAsInt();
    }

    @Test
    public void eachPrivacySwitchFlipsItsFlagOnTheServerAndShowsTheNewState() {
        SettingActivity setting = open(openMine(ME).get(), R.id.btn_setting, SettingActivity.class);
        // Parallel arrays: switch k goes with key k.
        int[] ids = {R.id.sb_not_friend_profile, R.id.sb_friend_profile, R.id.sb_need_agree, R.id.sb_not_friend_phone, R.id.sb_add_blacklist};
        String[] keys = {"nofriIsFindpany", "friIsFindpany", "groupIsValide", "nofriendIsFindTel", "friendIsFindtel"};
        for (int k = 0; k < ids.length; k++) {
            FSwitchButton button = setting.findViewById(ids[k]);
            String key = keys[k];
            int before = flag(key);
            button.performClick();
            // 1 - before turns 0 into 1 and 1 into 0.
            waitFor(() -> flag(key) == 1 - before);
            // the phone flag for non-friends is shown inverted: 1 is off
            assertEquals(flag(key) == 1 != (k == 3), button.isChecked());
        }
        // a toggle that fails (a gateway's error page) hides the loader it showed
        server.gatewayErrorOnce("api/sysUser/handleSet");
        ((FSwitchButton) setting.findViewById(ids[0])).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
