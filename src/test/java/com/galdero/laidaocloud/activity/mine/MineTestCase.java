package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the Mine tab's tests; they run as seed users kept for them (13800000061, and 13800000063 for the profile edits). */
public abstract class MineTestCase extends AppTestCase {
    /**
     * The seed user for the Mine tests. Its edits are made only on the second user.
     */
    protected static final String ME = "13800000061";

    /** Logs in and shows the Mine tab once its card has loaded. */
    protected static ActivityController<MainActivity> openMine(String phone) {
        // logIn's result is the Intent that starts MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(phone, "123456")).setup();
        click(main.get(), R.id.tab_mine);
        // The company line fills only once the card has loaded.
        waitFor(() -> text(main.get(), R.id.tv_my_company).length() > 0);
        return main;
    }

    /** Taps an entry and opens the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class makes a wrong tap fail here, not when the screen is built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a choice of the bottom two-choice dialog the screen shows. */
    protected static void chooseBottom(FragmentActivity activity, int choiceId) {
        // The dialog fragment can be added after the tap returns, so wait for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomChooseDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomChooseDialog");
        dialog.getDialog().findViewById(choiceId).performClick();
    }

    /** Drags a wheel by a number of rows with the finger: positive moves to later items. */
    protected static void drag(View wheel, int rows) {
        // One row is 16 sp × 2.4, cut to whole pixels: at 1 px per sp, 38 px.
        float row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.4f);
        long t = SystemClock.uptimeMillis();
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moving the finger up by rows × row goes to later items. A negative count moves down to
        // earlier ones.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        // The finger holds still for a second before lifting, so the release carries no fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }
}
