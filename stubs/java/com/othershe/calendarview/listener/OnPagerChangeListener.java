// Stand-in for othershe CalendarView's OnPagerChangeListener: told the newly shown month as {year, month, day}.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
