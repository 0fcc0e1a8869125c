/*
 * Builds a dialog of up to five number wheels for year, month, day, hour and minute, and hands the
 * picked values to a callback. The length of params, from 3 to 7, picks how many wheels are set up
 * and which are hidden, while its entries give the year range and each wheel's start index. Each
 * wheel's listener writes one slot of the shared selectedDate array, and the confirm button passes
 * that array to the callback and then closes the dialog. Nothing is built until onCreate runs, so
 * params is only checked when the dialog is first shown.
 */
package com.galdero.laidaocloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.views.wheelview.WheelView;
import com.galdero.laidaocloud.views.wheelview.adapter.NumericWheelAdapter;

/**
 * 日期时间选择器
 * <p>
 * 传入参数建议格式 {@param params[]}
 * <p>
 * 0：起始年，1：结束年，2：当前年（相对起始年的下标），3：当前月（下标），4：当前日（下标），5：当前时，6：当前分
 * <P>
 * 按以下格式传入
 * <p>
 * - 2015-2020 选择年  例如：{2015,2020,2}  "2"表示当前年为2017
 * <p>
 * - 2015-2020 选择年 月 例如：{2015,2020,2,4}  "2"表示当前年为2017，"4"表示 5月
 * <p>
 * - 2015-2020 选择年 月 日  例如：{2015,2020,2,4,12}  "2"表示当前年为2017，"4"表示 5月，"12"表示 13号
 * <p>
 * - 2015-2020 选择年 月 日 小时 例如：{2015,2020,2,4,12,18}  "2"表示当前年为2017，"4"表示 5月，"12"表示 13号,"18"表示下午6点
 * <p>
 * - 2015-2020 选择年 月 日 小时 分钟 例如：{2015,2020,2,4,12,18,30}  "2"表示当前年为2017，"4"表示 5月，"12"表示 13号,"18"表示下午6点,"30"表示30分
 *
 */
public class DatePickerDialog extends AlertDialog {

    private String title;
    private int[] params;
    private SelectedDateCallback callback;
    private View dialogView;
    /**
     * Slots 0 to 4 hold year, month, day, hour and minute as real values: the year as a calendar
     * year, month and day counting from 1, hour and minute from 0. A slot stays 0 until its
     * wheel's listener fires, and slots for hidden wheels stay 0.
     */
    private int[] selectedDate = new int[5];

    public DatePickerDialog(Context context, String title, int themeResId, int[] params, SelectedDateCallback callback) {
        super(context, themeResId);
        this.title = title;
        this.params = params;
        this.callback = callback;
    }

    public DatePickerDialog(Context context, String title, int[] params, SelectedDateCallback callback) {
        super(context);
        this.title = title;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogView = View.inflate(getContext(), R.layout.dialog_date_picker_view, null);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);

        initView();

    }

    private void initView() {
        TextView mTvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);

        mTvDialogTitle.setText(title);

        int paramsLen = params.length;

        // No case below handles other lengths; the exception is thrown inside onCreate, so it
        // reaches the caller when the dialog is first shown.
        if (paramsLen < 3 || paramsLen > 7) {
            throw new RuntimeException(getContext().getString(R.string.data_params_run_time_exception));
        }

        // All five wheels are looked up whatever the length; the switch hides the ones the chosen
        // length does not use.
        WheelView year = (WheelView) dialogView.findViewById(R.id.picker_year);
        WheelView month = (WheelView) dialogView.findViewById(R.id.picker_month);
        WheelView day = (WheelView) dialogView.findViewById(R.id.picker_day);
        WheelView hour = (WheelView) dialogView.findViewById(R.id.picker_hour);
        WheelView minute = (WheelView) dialogView.findViewById(R.id.picker_minute);
        // The year wheel is set up the same way for every length and stays cyclic even in case 7.
        year.setCyclic(true);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getContext(), params[0], params[1]);
        numericWheelAdapter1.setTextSize(16);
        numericWheelAdapter1.setLabel("年");
        numericWheelAdapter1.setTextColor(getContext().getResources().getColor(R.color.col_button));
        year.setViewAdapter(numericWheelAdapter1);
        year.setCurrentItem(params[2], true);

        year.setSelectDateListener(new WheelView.SelectDateCallBack() {
            @Override
            public void doSelect(int index) {
                // Turns the wheel index back into a year: with params[0] = 2015, index 2 stores
                // 2017.
                selectedDate[0] = index + params[0];
            }
        });

        // Each longer case repeats the month, day and hour setup of the shorter ones and adds one
        // more wheel.
        switch (paramsLen) {
            case 3:
                // Only the year wheel stays visible.
                hideView(month, day, hour, minute);
                break;

            case 4:
                hideView(day, hour, minute);
                month.setCyclic(true);
                NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, 12);
                numericWheelAdapter.setTextSize(16);
                numericWheelAdapter.setLabel("月");
                numericWheelAdapter.setTextColor(getContext().getResources().getColor(R.color.col_button));
                month.setViewAdapter(numericWheelAdapter);
                month.setCurrentItem(params[3], true);

                month.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        // Index 0 stores 1 and index 11 stores 12.
                        selectedDate[1] = index + 1;
                    }
                });
                break;

            case 5:
                hideView(hour, minute);
                month.setCyclic(true);
                NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getContext(), 1, 12);
                numericWheelAdapter2.setTextSize(16);
                numericWheelAdapter2.setLabel("月");
                numericWheelAdapter2.setTextColor(getContext().getResources().getColor(R.color.col_button));
                month.setViewAdapter(numericWheelAdapter2);
                month.setCurrentItem(params[3], true);

                month.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[1] = index + 1;
                    }
                });

                day.setCyclic(true);
                // The day count comes from the starting year and month in params, and the month
                // listener does not rebuild this adapter. Example: params {2015, 2020, 1, 1, ...}
                // gives year 2016 and month 2, so the wheel holds 29 days.
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getContext(), 1,
                        getDaysInMonth(params[0] + params[2], params[3] + 1));
                numericWheelAdapter3.setTextSize(16);
                numericWheelAdapter3.setLabel("日");
                numericWheelAdapter3.setTextColor(getContext().getResources().getColor(R.color.col_button));
                day.setViewAdapter(numericWheelAdapter3);
                day.setCurrentItem(params[4], true);

                day.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        // Index plus one gives the day of the month, like month: index 12 stores 13.
                        selectedDate[2] = index + 1;
                    }
                });
                break;

            case 6:
                // Year, month, day and hour are shown; only minute is hidden.
                hideView(minute);
                month.setCyclic(true);
                NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(getContext(), 1, 12);
                numericWheelAdapter4.setTextSize(16);
                numericWheelAdapter4.setLabel("月");
                numericWheelAdapter4.setTextColor(getContext().getResources().getColor(R.color.col_button));
                month.setViewAdapter(numericWheelAdapter4);
                month.setCurrentItem(params[3], true);

                month.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[1] = index + 1;
                    }
                });

                day.setCyclic(true);
                NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(getContext(), 1,
                        getDaysInMonth(params[0] + params[2], params[3] + 1));
                numericWheelAdapter5.setTextSize(16);
                numericWheelAdapter5.setLabel("日");
                numericWheelAdapter5.setTextColor(getContext().getResources().getColor(R.color.col_button));
                day.setViewAdapter(numericWheelAdapter5);
                day.setCurrentItem(params[4], true);

                day.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[2] = index + 1;
                    }
                });

                hour.setCyclic(true);
                NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter(getContext(), 0, 23);
                numericWheelAdapter6.setTextSize(16);
                numericWheelAdapter6.setLabel("时");
                numericWheelAdapter6.setTextColor(getContext().getResources().getColor(R.color.col_button));
                hour.setViewAdapter(numericWheelAdapter6);
                hour.setCurrentItem(params[5], true);

                hour.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        // The hour wheel starts at 0, so the index is stored as the hour itself:
                        // index 18 stores 18.
                        selectedDate[3] = index;
                    }
                });
                break;

            // All five wheels are shown. Month, day, hour and minute turn cycling off and pass
            // false as the second argument of setCurrentItem, where the shorter cases pass true.
            case 7:
                month.setCyclic(false);
                NumericWheelAdapter numericWheelAdapter7 = new NumericWheelAdapter(getContext(), 1, 12);
                numericWheelAdapter7.setTextSize(16);
                numericWheelAdapter7.setLabel("月");
                numericWheelAdapter7.setTextColor(getContext().getResources().getColor(R.color.col_button));
                month.setViewAdapter(numericWheelAdapter7);
                month.setCurrentItem(params[3], false);

                month.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[1] = index + 1;
                    }
                });

                day.setCyclic(false);
                NumericWheelAdapter numericWheelAdapter8 = new NumericWheelAdapter(getContext(), 1,
                        getDaysInMonth(params[0] + params[2], params[3] + 1));
                numericWheelAdapter8.setTextSize(16);
                numericWheelAdapter8.setLabel("日");
                numericWheelAdapter8.setTextColor(getContext().getResources().getColor(R.color.col_button));
                day.setViewAdapter(numericWheelAdapter8);
                day.setCurrentItem(params[4], false);

                day.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[2] = index + 1;
                    }
                });

                hour.setCyclic(false);
                NumericWheelAdapter numericWheelAdapter9 = new NumericWheelAdapter(getContext(), 0, 23);
                numericWheelAdapter9.setTextSize(16);
                numericWheelAdapter9.setLabel("时");
                numericWheelAdapter9.setTextColor(getContext().getResources().getColor(R.color.col_button));
                hour.setViewAdapter(numericWheelAdapter9);
                hour.setCurrentItem(params[5], false);

                hour.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        selectedDate[3] = index;
                    }
                });

                minute.setCyclic(false);
                NumericWheelAdapter numericWheelAdapter10 = new NumericWheelAdapter(getContext(), 0, 59);
                numericWheelAdapter10.setTextSize(16);
                numericWheelAdapter10.setLabel("分");
                numericWheelAdapter10.setTextColor(getContext().getResources().getColor(R.color.col_button));
                minute.setViewAdapter(numericWheelAdapter10);
                minute.setCurrentItem(params[6], false);

                minute.setSelectDateListener(new WheelView.SelectDateCallBack() {
                    @Override
                    public void doSelect(int index) {
                        // The minute wheel starts at 0, so the index is stored directly: index 30
                        // stores 30.
                        selectedDate[4] = index;
                    }
                });
                break;
        }


        TextView mBtnDialogConfirm = (TextView) dialogView.findViewById(R.id.btn_dialog_confirm);
        // The callback gets the selectedDate field itself, so it holds the same array the wheel
        // listeners write to. The callback runs before cancel() closes the dialog.
        mBtnDialogConfirm.setOnClickListener(v -> {
            callback.selectedDate(selectedDate);
            cancel();
        });

    }


    /**
     * 获取当月天数
     */
    private int getDaysInMonth(int year, int month) {
        // Months 1, 3, 5, 7, 8, 10 and 12 give 31 and February gives 28 or 29; every other value
        // falls to 30, including numbers outside 1 to 12.
        int day = 30;
        boolean isLeapYear = false;
        // A year counts as leap whenever year % 4 is 0: 2016 gives 29 days for February and 2017
        // gives 28.
        switch (year % 4) {
            case 0:
                isLeapYear = true;
                break;
            default:
                isLeapYear = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = isLeapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * GONE rather than INVISIBLE, so hidden wheels take no room and the visible ones share the
     * row.
     */
    private void hideView(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * The array is indexed 0 to 4 as year, month, day, hour, minute, with 0 in any slot whose
     * wheel was hidden or never reported a selection.
     */
    public interface SelectedDateCallback {
        void selectedDate(int[] selectedDate);
    }

}
