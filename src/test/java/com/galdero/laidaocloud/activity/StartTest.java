/*
 * Checks the first launch of the log-in screen. A consent dialog appears; accepting it reveals the
 * form and is remembered for later launches, and refusing it finishes the screen. Logging in then
 * either opens the main screen or shows the server's error text.
 */
package com.galdero.laidaocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {
    @Test
    public void firstStartAsksConsentOnceThenShowsTheLogInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.consent).performClick();
        waitFor(() -> !consent.isShowing());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_phone).getVisibility());

        Robolectric.buildActivity(LoginActivity.class).setup();
        // The second launch created no new dialog, so the latest dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInOpensTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        assertEquals(MainActivity.class.getName(), logIn("13800000001", "123456").getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The expected text is the server's reply to a wrong password, and it is shown as a toast
        // while the screen stays open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
