/*
 * Checks the upgrade screen's benefit texts and both payment choices against the server: WeChat
 * gets an order but the screen stays open with no WeChat app to pay, while Alipay closes the
 * screen with the account still not VIP. Replies are read from the log interceptor's lines, so the
 * checks see what the server answered.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.utils.common.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UpgradeEditionActivityTest extends MineTestCase {
    /** The server's reply to the last call of this path, as the app's log interceptor logged it. */
    private static String reply(String path) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogInterceptor")) {
            // Keeps overwriting found, so the last matching reply wins; null means no such call
            // was logged.
            if (item.msg.contains(path + " -> ")) found = item.msg;
        }
        return found;
    }

    private static UpgradeEditionActivity openUpgrade(MainActivity main) {
        UpgradeEditionActivity upgrade = open(main, R.id.btn_my_upgrade, UpgradeEditionActivity.class);
        // The benefit text fills in from the server, so it marks the screen as loaded.
        waitFor(() -> text(upgrade, R.id.tv_company_enjoy).length() > 0);
        return upgrade;
    }

    @Test
    public void benefitsAndAWeChatOrderFromTheServerThatTheMissingWeChatAppCannotPay() {
        // Starts from isVip 2, the non-VIP value.
        server.setVip(ME, 2);
        UpgradeEditionActivity upgrade = openUpgrade(openMine(ME).get());
        assertEquals("企业版：全员聊天记录云端保存，支持按部门检索。", text(upgrade, R.id.tv_company_enjoy));
        assertEquals("个人升级：聊天记录云端保存，随时搜索历史消息。", text(upgrade, R.id.tv_personal_enjoy));

        click(upgrade, R.id.btn_upgrade);
        chooseBottom(upgrade, R.id.btn_bottom_first);
        waitFor(() -> reply("api/alipay/getOrder") != null);
        assertTrue(reply("api/sysPublicType/findList").contains("\"typeFee\":19.9"));
        assertTrue(reply("api/alipay/getOrder").contains("\"prepayId\":\"wx"));
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidTheScreenClosesAndIsVipStaysAsTheServerHasIt() {
        server.setVip(ME, 2);
        UpgradeEditionActivity upgrade = openUpgrade(openMine(ME).get());
        click(upgrade, R.id.btn_upgrade);
        chooseBottom(upgrade, R.id.btn_bottom_second);
        waitFor(upgrade::isFinishing);
        assertTrue(reply("api/alipay/getTrayOrder").contains("total_amount=19.9"));
        // The login reply shows the user info was fetched again after the payment, still with
        // isVip 2.
        assertTrue(reply("api/sysUser/login").contains("\"isVip\":2"));
        assertEquals(2, UserUtil.getUserInfo().getIsVip());
    }
}
