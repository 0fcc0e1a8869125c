/*
 * Drives the sign-up screen against the test server. Each case fills the form with a code the
 * server issued, submits it, and then checks the outcome by logging in or by watching toasts and
 * whether the screen finishes.
 */
package com.galdero.laidaocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {
    private RegisterActivity fill(Intent intent, String phone, String password) {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.btn_send_code);
        // Sending the code happens off the main thread, so the test waits until the server has
        // recorded a code for this phone before reading it back.
        waitFor(() -> server.codeFor(phone) != null);
        type(screen, R.id.et_code, server.codeFor(phone));
        type(screen, R.id.et_password, password);
        return screen;
    }

    @Test
    public void signUpThenLogIn() {
        RegisterActivity screen = fill(new Intent(), "13900000001", "secret1");
        click(screen, R.id.btn_submit);
        waitFor(screen::isFinishing);
        // The main screen opens only if the new credentials log in, which proves the server holds
        // the account.
        assertEquals(MainActivity.class.getName(), logIn("13900000001", "secret1").getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() {
        RegisterActivity screen = fill(new Intent(), "13900000002", "secret1");
        type(screen, R.id.et_code, "x");
        click(screen, R.id.btn_submit);
        // Sending the code already showed a code-sent toast, so only a later toast with different
        // text counts as the server's refusal.
        waitFor(() -> ShadowToast.getLatestToast() != null && !screen.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePasswordWithRegisterType2() {
        // Type 2 reuses the same form to change the password of an existing phone instead of
        // creating an account.
        Intent intent = new Intent().putExtra("REGISTER_TYPE", 2);
        RegisterActivity screen = fill(intent, "13800000004", "newpass");
        click(screen, R.id.btn_submit);
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), logIn("13800000004", "newpass").getComponent().getClassName());
    }
}
