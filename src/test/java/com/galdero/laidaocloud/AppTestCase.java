package com.galdero.laidaocloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galdero.laidaocloud.activity.LoginActivity;
import com.galdero.laidaocloud.activity.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/** Runs the app under Robolectric against one stand-in server for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final StandInServer server = startServer();

    /**
     * Port 0 lets the server take any free port. The base URL is put in a system property before
     * any test builds a screen.
     */
    private static StandInServer startServer() {
        try {
            StandInServer s = new StandInServer(0);
            s.start();
            System.setProperty("laidaocloud.baseUrl", s.baseUrl());
            return s;
        } catch (IOException e) {
            // A static initializer cannot throw IOException, so it is wrapped.
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. Past it, the assertion fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs callbacks that network threads posted to the main thread, then sleeps so those
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so main-thread work queued with the reply has
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the log-in screen and returns the screen the app goes on to. */
    protected static Intent logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // Waits only for success: a refused log-in keeps the screen open and times out here.
        waitFor(login::isFinishing);
        // The intent is taken off the shadow's record, so a later call would not see it again.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and opens the main screen (the four tabs), as the app does after log-in. */
    protected static MainActivity openMain(String phone) {
        // Works only for users whose password is 123456, as newUser makes them.
        return Robolectric.buildActivity(MainActivity.class, logIn(phone, "123456")).setup().get();
    }

    /** Lays a view out on a 720 px wide, tall screen so that list rows exist. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 5000);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the view has no click listener, since performClick then returns false.
        assertTrue(view.performClick());
    }
}
