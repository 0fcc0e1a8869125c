// Stand-in for othershe CalendarView's DateBean: a tapped day as {year, month (1-based), day}.
package com.othershe.calendarview.bean;

public class DateBean {

    private final int[] solar;

    public DateBean(int[] solar) {
        this.solar = solar;
    }

    public int[] getSolar() {
        return solar;
    }
}
