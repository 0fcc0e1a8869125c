/*
 * Tests the Mine tab for the MineTestCase account ME. The card shows the user's name and company
 * with position. The upgrade button appears only when the server reports VIP level 2. Logging out
 * clears the stored user and starts LoginActivity. The privacy and agreement links both open
 * UserAgreementActivity, each with its own title and bundled HTML page.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.LoginActivity;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.activity.mine.MineTestCase;
import com.galdero.laidaocloud.activity.mine.UserAgreementActivity;
import com.galdero.laidaocloud.utils.common.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MineFragmentTest extends MineTestCase {
    @Test
    public void myCardShowsMeOffersTheUpgradeOnlyToIsVip2AndLogsOut() {
        // At level 1 the upgrade button stays hidden.
        server.setVip(ME, 1);
        ActivityController<MainActivity> main = openMine(ME);
        assertEquals("周采购", text(main.get(), R.id.tv_my_name));
        assertEquals("示例贸易公司  采购", text(main.get(), R.id.tv_my_company));
        assertEquals(View.GONE, main.get().findViewById(R.id.btn_my_upgrade).getVisibility());

        server.setVip(ME, 2);
        // Pausing and resuming makes the tab read the user again; the button shows up only after
        // that asynchronous reload.
        main.pause().resume();
        waitFor(() -> main.get().findViewById(R.id.btn_my_upgrade).getVisibility() == View.VISIBLE);

        click(main.get(), R.id.btn_logout);
        assertNull(UserUtil.getUserInfo());
        // LoginActivity is started through the application, so its intent is read from the
        // application's shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyAndUserAgreementPages() {
        MainActivity main = openMine(ME).get();
        // One activity class serves both links; only the title and the loaded asset page differ.
        Activity privacy = open(main, R.id.privacy_agreement_layout, UserAgreementActivity.class);
        assertEquals(main.getString(R.string.privacy_agreement), text(privacy, R.id.tv_title));
        assertEquals("file:////android_asset/来道云隐私政策.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity agreement = open(main, R.id.user_agreement_layout, UserAgreementActivity.class);
        assertEquals(main.getString(R.string.user_agreement), text(agreement, R.id.tv_title));
        assertEquals("file:////android_asset/来道云用户协议.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
