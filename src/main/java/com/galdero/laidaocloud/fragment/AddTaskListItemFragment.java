/*
 * Fragment that collects one task entry: a name, free text, a priority, an end time from a date
 * dialog and a worker picked in ChooseWorkerActivity. Each of the three buttons opens its picker,
 * and the picker writes its result into a field. getBuildTaskItem then checks the name and worker
 * and copies everything into one reusable item. The other lifecycle hooks are empty.
 */
package com.galdero.laidaocloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.ChooseWorkerActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.BuildTaskListBean;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Arrays;
import java.util.List;

public class AddTaskListItemFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdTaskName, mEdContent;
    private TextView mBtnPriority, mBtnEndTime, mBtnWorker;
    /**
     * priority starts at "2", the code the priority dialog uses for ordinary; endTime and workerId
     * stay null until their pickers return.
     */
    private String priority = "2", endTime, workerId;
    /**
     * One instance for the fragment's life: every successful getBuildTaskItem call refills and
     * returns this same object, so a caller that keeps it sees later changes.
     */
    private BuildTaskListBean.BuildTaskItem buildTaskItem = new BuildTaskListBean.BuildTaskItem();

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_add_task_list_item;
    }

    @Override
    protected void initView(View view) {
        this.mEdTaskName = view.findViewById(R.id.ed_item_task_name);
        this.mEdContent = view.findViewById(R.id.ed_task_content);

        this.mBtnPriority = view.findViewById(R.id.btn_task_priority);
        mBtnPriority.setOnClickListener(this);
        mBtnPriority.setText(getString(R.string.ordinary));

        this.mBtnEndTime = view.findViewById(R.id.btn_task_end_time);
        mBtnEndTime.setOnClickListener(this);
        this.mBtnWorker = view.findViewById(R.id.btn_task_worker);
        mBtnWorker.setOnClickListener(this);

    }

    private void choosePriority() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.priority_lavel_array));
        // Position 0 maps to "2" and ordinary in the button colour, position 1 to "1" and urgent
        // in red; any other position leaves priority and label unchanged.
        DialogUtil.showChooseDialog(getActivity(), getString(R.string.please_choose_level), list, position -> {
            if (position == 0) {
                this.priority = "2";
                mBtnPriority.setText(getString(R.string.ordinary));

                mBtnPriority.setTextColor(getResources().getColor(R.color.col_button));
            } else if (position == 1) {
                this.priority = "1";
                mBtnPriority.setText(getString(R.string.urgent));

                mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
            }
        });
    }

    private void chooseEndTime() {
        int[] defaultTime = CalendarUtil.getCurrentDate();
        // The last five entries are derived from today: year minus 2010, month minus 1, day minus
        // 1, then two zeros; a current year 2020, month 5, day 17 gives {2010, 2030, 10, 4, 16, 0,
        // 0}.
        int[] times = {2010, 2030, defaultTime[0] - 2010, defaultTime[1] - 1, defaultTime[2] - 1, 0, 0};

        DialogUtil.showDateDialog(getActivity(), getString(R.string.setting_date), times, selectedValues -> {
            int y, M, d, h, m;

            int currentYear = defaultTime[0];
            int currentMonth = defaultTime[1];
            int currentDay = defaultTime[2];

            h = selectedValues[3];
            m = selectedValues[4];
            // A selected year, month or day of 0 falls back to the current value; hour and minute
            // are taken as given.
            y = selectedValues[0] == 0 ? currentYear : selectedValues[0];
            M = selectedValues[1] == 0 ? currentMonth : selectedValues[1];
            d = selectedValues[2] == 0 ? currentDay : selectedValues[2];

            // %s adds no zero padding, so year 2020, month 5, day 7 at hour 9, minute 5 becomes
            // "2020-5-7 9:5:00".
            endTime = String.format("%s-%s-%s %s:%s:00", y, M, d, h, m);
            mBtnEndTime.setText(endTime);
        });
    }

    @Override
    protected void SetListener() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_task_priority:
                choosePriority();
                break;
            case R.id.btn_task_end_time:
                chooseEndTime();
                break;
            case R.id.btn_task_worker:
                startActivityForResult(new Intent(getActivity(), ChooseWorkerActivity.class), 51);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another code, or a cancel, is ignored and keeps the earlier worker;
        // BACK_ID becomes workerId and BACK_STRING is only shown as the label.
        if (requestCode == 51 && resultCode == Activity.RESULT_OK) {

            workerId = data.getStringExtra("BACK_ID");
            String performerName = data.getStringExtra("BACK_STRING");
            mBtnWorker.setText(performerName);
        }
    }

    /**
     * Returns null after a toast when the trimmed name is empty or no worker was chosen; the end
     * time is not checked and may be null, and the content may be empty.
     */
    public BuildTaskListBean.BuildTaskItem getBuildTaskItem() {
        String taskName = mEdTaskName.getText().toString().trim();
        if (TextUtils.isEmpty(taskName)) {
            ToastUtils.showToast(R.string.please_input_task_name);
            return null;
        }

        if (TextUtils.isEmpty(workerId)) {
            ToastUtils.showToast(R.string.please_choose_worker);
            return null;
        }
        buildTaskItem.setTaskName(taskName);
        buildTaskItem.setNote(mEdContent.getText().toString().trim());
        buildTaskItem.setPriority(priority);
        buildTaskItem.setEndTime(endTime);
        buildTaskItem.setPerformer(workerId);
        return buildTaskItem;
    }
}
