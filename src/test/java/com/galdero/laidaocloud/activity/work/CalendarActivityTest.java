/*
 * Tests the memo calendar: memos are posted to the server, the calendar is opened from the Work
 * tab, and the day grid's marks are read back. days() collects the tagged day cells, marks() keeps
 * the days whose colour equals MEMO, and tap() clicks a day and waits for a new dialog. open must
 * run first, since days, marks and tap all read the calendar field it sets. The first test jumps
 * to another month through the picker wheels. The second test edits, rejects and adds memos
 * through the day dialogs.
 */
package com.galdero.laidaocloud.activity.work;

import static com.galdero.laidaocloud.fragment.WorkFragmentTest.post;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.workTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.WorkFragment;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.othershe.calendarview.utils.CalendarUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CalendarActivityTest extends AppTestCase {
    /**
     * Colour a marked day carries, either as its background or, on the chosen day, as its text
     * colour.
     */
    private static final int MEMO = 0xFFFFD59A;
    private final int[] today = CalendarUtil.getCurrentDate();
    /**
     * Three fixed days, each moved one day on when it would fall on today; for example, on the
     * 17th d2 becomes 18. None of them is today, all are at most 26 so they exist in every month,
     * and d1 < d2 < d3 keeps marks() in ascending order.
     */
    private final int d1 = today[2] == 3 ? 4 : 3, d2 = today[2] == 17 ? 18 : 17, d3 = today[2] == 25 ? 26 : 25;
    private CalendarActivity calendar;

    /** Opens the memo calendar from the Work tab. */
    private void open(String phone) {
        WorkFragment work = workTab(phone);
        click(work.getActivity(), R.id.btn_calendar);
        // Builds the calendar from the intent the Work tab's activity started; setup() takes it
        // through create, start and resume.
        calendar = Robolectric.buildActivity(CalendarActivity.class, shadowOf(work.getActivity()).getNextStartedActivity()).setup().get();
    }

    /**
     * Posts a memo for the logged-in user's token; year y, month 3, day 5 is sent as "y-03-05
     * 00:00:00".
     */
    private String memo(int year, int month, int day, String text) throws Exception {
        return post("api/sysCalendarReminder/add", "access_token", UserUtil.getToken(), "context", text,
                "date", String.format("%d-%02d-%02d 00:00:00", year, month, day));
    }

    /** Day cells of the shown month: each day's text view. */
    private List<TextView> days() {
        List<TextView> out = new ArrayList<>();
        ViewGroup grid = calendar.findViewById(R.id.calendar);
        // Row 0 is skipped and each later row is read as seven cells; cells without a tag are
        // dropped, so only cells tagged with their day number are kept.
        for (int r = 1; r < grid.getChildCount(); r++)
            for (int c = 0; c < 7; c++) {
                TextView tv = (TextView) ((ViewGroup) grid.getChildAt(r)).getChildAt(c);
                if (tv.getTag() != null) out.add(tv);
            }
        return out;
    }

    /** The marked days (a chosen day shows its mark in its text colour). */
    private List<Integer> marks() {
        List<Integer> out = new ArrayList<>();
        // Each kept cell must have a ColorDrawable background, or the cast throws.
        for (TextView tv : days())
            if (((ColorDrawable) tv.getBackground()).getColor() == MEMO || tv.getCurrentTextColor() == MEMO) out.add((Integer) tv.getTag());
        return out;
    }

    /** Taps a day of the shown month and returns the memo dialog it opens. */
    private Dialog tap(int day) {
        // Remembers the current dialog so the wait can tell a newly opened one apart; without it a
        // second tap could return the first tap's dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Cells come in grid order, so index day - 1 is that day only when the tagged cells start
        // at day 1.
        days().get(day - 1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a date picker wheel down by n rows (earlier values). */
    private static void dragDown(View wheel, int n) {
        // One wheel row is 16sp in pixels times 2.4, truncated: at density 1 and font scale 1 that
        // is 16 × 2.4 = 38.4, so 38.
        float row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.4f);
        long t = SystemClock.uptimeMillis();
        // Press at y = 100, move down by n rows a second later, then release there; a downward
        // drag brings up earlier values.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100 + n * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 + n * row, 0));
    }

    @Test
    public void marksTheShownMonthsMemoDaysAndJumpsToAPickedMonth() throws Exception {
        // One year back, and one month back with January wrapping to 12, to match the one-row drag
        // on each wheel below.
        int year = today[0] - 1, month = today[1] == 1 ? 12 : today[1] - 1;
        logIn("13800000001", "123456");
        memo(today[0], today[1], d1, "拜访客户");
        memo(today[0], today[1], d2, "交报表");
        memo(year, month, 20, "去年的备忘");
        open("13800000001");
        // The memo in the other month must not be marked here.
        waitFor(() -> marks().equals(List.of(d1, d2)));

        click(calendar, R.id.tv_year_month);
        Dialog picker = ShadowDialog.getLatestDialog();
        dragDown(picker.findViewById(R.id.picker_year), 1);
        dragDown(picker.findViewById(R.id.picker_month), 1);
        picker.findViewById(R.id.btn_dialog_confirm).performClick();
        // The header reads year-month without zero padding.
        assertEquals(year + "-" + month, ((TextView) calendar.findViewById(R.id.tv_year_month)).getText().toString());
        waitFor(() -> marks().equals(List.of(20)));
    }

    @Test
    public void tappingADayOpensItsMemoAndSavingReloadsTheMarks() throws Exception {
        logIn("13800000001", "123456");
        // A memo saved by a different user, which must stay off this user's calendar.
        memo(today[0], today[1], d2, "别人的备忘");
        logIn("13800000002", "123456");
        memo(today[0], today[1], d1, "带样品");
        open("13800000002");
        waitFor(() -> marks().equals(List.of(d1)));

        Dialog dialog = tap(d1);
        // the memo field can bring up the soft keyboard
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView text = dialog.findViewById(R.id.ed_memo);
        assertEquals("带样品", text.getText().toString());
        text.setText("带样品和合同");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        // d3 has no memo, so its field starts empty, and confirming it empty only raises a toast.
        Dialog empty = tap(d3);
        assertEquals("", ((TextView) empty.findViewById(R.id.ed_memo)).getText().toString());
        empty.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());

        Dialog fresh = tap(d3);
        ((TextView) fresh.findViewById(R.id.ed_memo)).setText("签合同");
        fresh.findViewById(R.id.btn_dialog_confirm).performClick();
        // Saving the new memo reloads the marks, so both d1 and d3 show.
        waitFor(() -> marks().equals(List.of(d1, d3)));
        // Reopening d1 shows the edited text, which proves the first confirm saved the update.
        assertEquals("带样品和合同", ((TextView) tap(d1).findViewById(R.id.ed_memo)).getText().toString());
    }
}
