// Stand-in for othershe CalendarView's CalendarView: a plain month grid built in code; memo days are shaded,
// the chosen day is highlighted and reported on tap, and paging reports the newly shown month.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws one month as a grid of TextViews under a weekday header and redraws it after every change.
 * Unlike the library's ViewPager-based calendar, this stub cannot be swiped. The month changes
 * only through nextMonth, lastMonth and toSpecifyDate, and each of these reports the new month to
 * the pager listener. No lunar dates are shown.
 */
public class CalendarView extends LinearLayout {

    private static final int COLOR_MEMO = 0xFFFFD59A;
    private static final int COLOR_SELECTED = 0xFF3F8CFF;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** 月份统一记为 year * 12 + (month - 1) */
    private int startMonth = Integer.MIN_VALUE;
    private int endMonth = Integer.MAX_VALUE;
    private int disableStart = Integer.MIN_VALUE;
    private int disableEnd = Integer.MAX_VALUE;
    private int shownMonth;
    private int[] selected;
    /** year * 10000 + month * 100 + day */
    private final Set<Integer> memoDays = new HashSet<>();
    private final TextView[] cells = new TextView[42];
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth = month(CalendarUtil.getCurrentDate());
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) density;
        for (int r = 0; r < 7; r++) {
            LinearLayout row = new LinearLayout(context);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));
            for (int c = 0; c < 7; c++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(margin, margin, margin, margin);
                row.addView(tv, lp);
                if (r == 0) {
                    tv.setText(WEEK[c]);
                } else {
                    cells[(r - 1) * 7 + c] = tv;
                    tv.setOnClickListener(this::onDayClick);
                }
            }
        }
        render();
    }

    /** 取字符串中前三个数字：年、月、日（缺的为 0），如 "2024.3"、"2024.3.5"、"2024-03-05 00:00:00" */
    private static int[] parse(String s) {
        int[] r = new int[3];
        Matcher m = NUMBER.matcher(s);
        for (int n = 0; n < 3 && m.find(); n++) {
            r[n] = Integer.parseInt(m.group());
        }
        return r;
    }

    private static int month(int[] date) {
        return date[0] * 12 + date[1] - 1;
    }

    /** 可翻页的范围，格式 "yyyy.M" */
    public CalendarView setStartEndDate(String start, String end) {
        startMonth = month(parse(start));
        endMonth = month(parse(end));
        return this;
    }

    /** 可点选的月份范围，格式 "yyyy.M"，范围外的日期置灰 */
    public CalendarView setDisableStartEndDate(String start, String end) {
        disableStart = month(parse(start));
        disableEnd = month(parse(end));
        return this;
    }

    /** 初始显示的月份，格式 "y.m" */
    public CalendarView setInitDate(String date) {
        shownMonth = month(parse(date));
        return this;
    }

    /** 初始选中的日期，格式 "y.m.d" */
    public CalendarView setSingleDate(String date) {
        selected = parse(date);
        return this;
    }

    public void init() {
        render();
    }

    /** 标记有备忘的日期，格式 "y.m.d"（也接受 "yyyy-MM-dd HH:mm:ss"：只取前三个数字） */
    public void setMemoDates(List<String> dates) {
        memoDays.clear();
        for (String s : dates) {
            if (s != null) {
                int[] d = parse(s);
                memoDays.add(d[0] * 10000 + d[1] * 100 + d[2]);
            }
        }
        render();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void nextMonth() {
        if (shownMonth < endMonth) {
            showMonth(shownMonth + 1, 1);
        }
    }

    public void lastMonth() {
        if (shownMonth > startMonth) {
            showMonth(shownMonth - 1, 1);
        }
    }

    /** 跳到指定月份（不改变选中日期） */
    public void toSpecifyDate(int year, int month, int day) {
        showMonth(Math.max(startMonth, Math.min(endMonth, year * 12 + month - 1)), day);
    }

    private void showMonth(int month, int day) {
        shownMonth = month;
        render();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{month / 12, month % 12 + 1, day});
        }
    }

    private void onDayClick(View v) {
        Object day = v.getTag();
        if (day == null) {
            return;
        }
        selected = new int[]{shownMonth / 12, shownMonth % 12 + 1, (Integer) day};
        render();
        if (singleChooseListener != null) {
            singleChooseListener.onSingleChoose(v, new DateBean(selected.clone()));
        }
    }

    private void render() {
        int y = shownMonth / 12;
        int m = shownMonth % 12 + 1;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, 1);
        int first = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean enabled = shownMonth >= disableStart && shownMonth <= disableEnd;
        for (int i = 0; i < cells.length; i++) {
            TextView tv = cells[i];
            int d = i - first + 1;
            boolean inMonth = d >= 1 && d <= days;
            boolean memo = inMonth && memoDays.contains(y * 10000 + m * 100 + d);
            boolean chosen = inMonth && selected != null
                    && selected[0] == y && selected[1] == m && selected[2] == d;
            tv.setText(inMonth ? String.valueOf(d) : "");
            tv.setTag(inMonth ? d : null);
            tv.setEnabled(inMonth && enabled);
            tv.setBackgroundColor(chosen ? COLOR_SELECTED : memo ? COLOR_MEMO : Color.TRANSPARENT);
            tv.setTextColor(chosen ? (memo ? COLOR_MEMO : Color.WHITE) : enabled ? Color.BLACK : Color.LTGRAY);
        }
    }
}
