/*
 * Shows a month calendar, marks the days that have memos in the shown month, and lets the user
 * open, edit and save the memo of a tapped day. selectedDates holds the current {year, month, day}
 * and is shared by the day-tap listener, the year-month picker, addMemo and getSingleMemo. Tapping
 * a day stores it and loads that day's memo; success opens the edit dialog, and confirming posts
 * the text through memoPresenter, whose success reloads the month's memo dates so the marks
 * refresh. Paging the calendar or picking a year and month also reloads the marks, and none of the
 * presenters shows a loader.
 */
package com.galdero.laidaocloud.activity.work;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.MemoItemResult;
import com.galdero.laidaocloud.entity.SingleMemoResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posts a new or edited memo; on success it reloads the memo dates of the month in
     * selectedDates.
     */
    private OkPresenter<Result> memoPresenter;
    private MainPresenter<List<MemoItemResult>> memoListPresenter;
    private OkPresenter<SingleMemoResult> singleMemoPresenter;

    private CalendarView calendarView;
    private TextView mTvCurrentDate;
    /**
     * The picked date as {year, month, day}; the month is used 1-based here, as the picker
     * subtracts 1 from it to get an index.
     */
    private int[] selectedDates;

    @Override
    protected void initPresenter() {
        memoPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, Result result) {
                getAllMemoOfMonth(selectedDates);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        }, Result.class);

        singleMemoPresenter = new OkPresenter<>(new MvpView<SingleMemoResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, SingleMemoResult singleMemoResult) {
                // The fetched memo's context text becomes the dialog's starting content.
                showMemoDialog(singleMemoResult.getResult().getContext());
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        }, SingleMemoResult.class);

        memoListPresenter = new MainPresenter<>(new MvpView<List<MemoItemResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, List<MemoItemResult> list) {
                // Collects the date of each memo and hands the list to the calendar, which marks
                // those days.
                List<String> memoDates = new ArrayList<>();
                for (MemoItemResult result : list) {
                    memoDates.add(result.getDate());
                }
                calendarView.setMemoDates(memoDates);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.calendar_memo));

        calendarView = findViewById(R.id.calendar);
        findViewById(R.id.btn_last_month).setOnClickListener(this);
        findViewById(R.id.btn_next_month).setOnClickListener(this);
        mTvCurrentDate = findViewById(R.id.tv_year_month);
        mTvCurrentDate.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    public void initData() {
        selectedDates = CalendarUtil.getCurrentDate();
        // The initial page and the selected day are built from today's parts; for month 5 and day
        // 7 of year Y they are "Y.5" and "Y.5.7".
        calendarView.setStartEndDate("2010.1", "2030.12")
                .setDisableStartEndDate("2010.12", "2030.1")
                .setInitDate(selectedDates[0] + "." + selectedDates[1])
                .setSingleDate(selectedDates[0] + "." + selectedDates[1] + "." + selectedDates[2])
                .init();

        // Paging updates the header and the month's marks but leaves selectedDates as it was, so a
        // later save still targets the last tapped day.
        calendarView.setOnPagerChangeListener(date -> {
            mTvCurrentDate.setText(String.format("%s-%s", date[0], date[1]));
            getAllMemoOfMonth(date);
        });

        // A tapped day replaces selectedDates before the fetch, so getSingleMemo and a later
        // addMemo both use that day.
        calendarView.setOnSingleChooseListener((view, dateBean) -> {
            selectedDates = dateBean.getSolar();
            mTvCurrentDate.setText(String.format("%s-%s", selectedDates[0], selectedDates[1]));
            getSingleMemo();
        });

        // Shows the header and loads the marks for the starting month once, since paging has not
        // happened yet.
        mTvCurrentDate.setText(String.format("%s-%s", selectedDates[0], selectedDates[1]));
        getAllMemoOfMonth(selectedDates);
    }

    /**
     * The dialog gets the year range and the current year and month as zero-based offsets; for
     * year 2015 and month 3 it gets {2010, 2030, 5, 2}.
     */
    private void chooseYearAndMonth() {
        DialogUtil.showDateDialog(this, getString(R.string.setting_date),
                new int[]{
                        2010,
                        2030,
                        selectedDates[0] - 2010,
                        selectedDates[1] - 1
                },
                chooseDate -> {

                    int year = selectedDates[0];
                    int month = selectedDates[1];
                    int day = selectedDates[2];
                    // A zero part of chooseDate keeps the current value, and changing either part
                    // resets the day to 1; from {Y, 3, 20}, choosing {0, 7} gives {Y, 7, 1}.
                    // selectedDates is not updated here.
                    if (chooseDate[0] != 0) {
                        year = chooseDate[0];
                        day = 1;
                    }
                    if (chooseDate[1] != 0) {
                        month = chooseDate[1];
                        day = 1;
                    }
                    getAllMemoOfMonth(new int[]{year, month, day});

                    calendarView.toSpecifyDate(year, month, day);
                    mTvCurrentDate.setText(String.format("%s-%s", year, month));
                });
    }

    private void showMemoDialog(String content) {
        DialogUtil.showEditMemoDialog(this, getString(R.string.memo), content, newContent -> addMemo(newContent));
    }

    /**
     * 添加or修改备忘录
     *
     * @param content 备忘录内容
     */
    private void addMemo(String content) {
        // Month and day are padded to two digits, so month 5 and day 7 of year Y give "Y-05-07
        // 00:00:00".
        String month = String.valueOf(selectedDates[1]);
        String day = String.valueOf(selectedDates[2]);
        if (month.length() < 2) {
            month = "0" + selectedDates[1];
        }
        if (day.length() < 2) {
            day = "0" + selectedDates[2];
        }
        String date = String.format("%s-%s-%s 00:00:00", selectedDates[0], month, day);
        Map<String, String> map = new HashMap<>();
        // The request sends the text under "context" and the day under "date".
        map.put("context", content);
        map.put("date", date);
        memoPresenter.okAddOrEditMemo(map);
    }


    /**
     * 每月的所有备忘录
     */
    private void getAllMemoOfMonth(int[] date) {
        // Builds "year-MM", so month 5 of year Y becomes "Y-05".
        String month = String.valueOf(date[1]);
        if (month.length() < 2) {
            month = "0" + date[1];
        }
        String yearMonth = String.format("%s-%s", date[0], month);
        memoListPresenter.findAllByDate(yearMonth);
    }

    /**
     * 查看单个备忘录
     */
    private void getSingleMemo() {
        // Uses the same padding and date format as addMemo, so the lookup matches the date that a
        // save sends.
        String month = String.valueOf(selectedDates[1]);
        String day = String.valueOf(selectedDates[2]);
        if (month.length() < 2) {
            month = "0" + selectedDates[1];
        }
        if (day.length() < 2) {
            day = "0" + selectedDates[2];
        }
        String date = String.format("%s-%s-%s 00:00:00", selectedDates[0], month, day);
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        singleMemoPresenter.okGetSingleMemo(map);
    }

    @Override
    public void onClick(View v) {
        // The arrows page the calendar view, and the header text opens the year-month picker.
        switch (v.getId()) {
            case R.id.btn_next_month:
                calendarView.nextMonth();
                break;
            case R.id.btn_last_month:
                calendarView.lastMonth();
                break;
            case R.id.tv_year_month:
                chooseYearAndMonth();
                break;
            default:
                break;
        }
    }
}
