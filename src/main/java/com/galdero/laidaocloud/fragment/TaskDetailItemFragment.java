/*
 * Shows one task from a task detail screen and lets the user edit it or move it to another status.
 * initView reads the source type and task bean from the fragment arguments, binds the views, then
 * calls initData. initData copies the bean into the fields and picks the labels and visible
 * buttons from the type and the status. The priority, end-time and worker pickers overwrite those
 * same fields. onClick turns each button press, by type and status, into an action code for
 * submit, which builds the request map for the presenter; any successful call closes the host
 * activity with RESULT_OK.
 */
package com.galdero.laidaocloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.ChooseWorkerActivity;
import com.galdero.laidaocloud.activity.work.TaskListDetailActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.TaskListDetailsBean;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情页子项目
 */
public class TaskDetailItemFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdTaskName;//任务标题
    private EditText mEdContent;//任务内容
    private TextView mBtnPriority;//优先级
    private TextView mBtnEndTime;//截至时间
    private TextView mBtnWorker;//执行人
    private TextView mTvState;//状态显示
    private Button mBtnRefuse;//拒绝
    private Button mBtnSubmit;//提交
    private Button mBtnSave;//保存
    private Button mBtnDelete;//删除

    /**
     * Supplies the task id for every request and the initial values shown; when it is null,
     * initData returns before touching any view or field.
     */
    private TaskListDetailsBean.DataBean dataBean;

    /**
     * Its callbacks treat every request the same way: the host activity finishes with RESULT_OK on
     * success, and a toast shows the message on failure.
     */
    private OkPresenter<Result> presenter;//接口调用

    private int position;//当前子项目位置
    //所有的参数
    private String state;//任务状态
    private String depart;//部门
    /**
     * An empty value from the bean is treated as "1"; the priority picker writes "2" for its first
     * entry and "1" for its second.
     */
    private String priority;//重要级别; 1紧急2普通
    private String endTime;//结束时间
    private String workerId;//执行人id
    /**
     * Values 1 and 3 share the status-driven layout, 2 has its own, and anything else, including
     * the default 4 used when the argument is absent, shows no action buttons.
     */
    private int type;//详情页来源类型

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, Result m) {
                // The cast means this fragment must be hosted by TaskListDetailActivity; the null
                // check covers a fragment that is no longer attached when the response arrives.
                TaskListDetailActivity activity = (TaskListDetailActivity) getActivity();
                if (activity != null){
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
            }
        }, Result.class);
    }

    @Override
    protected void initView(View vRoot) {

        position = getArguments().getInt("TASK_DETAIL_ITEM_POSITION");
        // A missing type argument yields 4, which initData handles in its default branch.
        type = getArguments().getInt("TASK_DETAIL_ITEM_TYPE", 4);
        dataBean = (TaskListDetailsBean.DataBean) getArguments().getSerializable("TASK_DETAIL_ITEM");

        mEdTaskName = vRoot.findViewById(R.id.ed_item_task_name);

        mEdContent = vRoot.findViewById(R.id.ed_task_content);

        mBtnPriority = vRoot.findViewById(R.id.btn_task_priority);
        mBtnPriority.setOnClickListener(this);

        mBtnEndTime = vRoot.findViewById(R.id.btn_task_end_time);
        mBtnEndTime.setOnClickListener(this);

        mBtnWorker = vRoot.findViewById(R.id.btn_task_worker);
        mBtnWorker.setOnClickListener(this);

        mTvState = vRoot.findViewById(R.id.tv_task_state);

        mBtnRefuse = vRoot.findViewById(R.id.btn_new_friends_refuse);
        mBtnRefuse.setOnClickListener(this);

        mBtnSubmit = vRoot.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mBtnSave = vRoot.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        mBtnDelete = vRoot.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        // initData runs here, after every view is bound, because it writes into all of those
        // views.
        initData();
    }

    @Override
    protected void SetListener() {
    }

    @Override
    protected void initData() {
        if (dataBean == null)
            return;

        state = dataBean.getStatus();//任务状态
        depart = dataBean.getOrganizationId();//部门
        priority = dataBean.getPriority();//重要级别
        endTime = dataBean.getEndTime();//结束时间
        workerId = dataBean.getPerformer();//执行人id
        String workerName = dataBean.getPerformerName();//执行人名字
        String content = dataBean.getNote();//内容

        mEdTaskName.setText(dataBean.getTaskName());

        // Status codes in use: "0" waiting for submit, "1" in progress, "2" waiting for check, "3"
        // filed, "5" cancelled. Any other status leaves the label untouched.
        switch (state) {
            case "0":
                mTvState.setText(R.string.waiting_for_submit);
                mTvState.setTextColor(getResources().getColor(R.color.col_bt_refuse));
                break;
            case "1":
                mTvState.setText(R.string.in_progress);
                mTvState.setTextColor(getResources().getColor(R.color.btn_save_color));
                break;
            case "3":
                mTvState.setText(R.string.task_filed);
                mTvState.setTextColor(getResources().getColor(R.color.col_button));
                break;
            case "2":
                mTvState.setText(R.string.task_wait_check);
                mTvState.setTextColor(getResources().getColor(R.color.col_bt_refuse));
                break;
            case "5":
                mTvState.setText(R.string.task_canceled);
                mTvState.setTextColor(getResources().getColor(R.color.btn_delete_color));
                break;
        }

        // An empty priority defaults to urgent, so a later save always sends a non-empty priority.
        if (TextUtils.isEmpty(priority))
            priority = "1";

        if (priority.equals("1")) {
            mBtnPriority.setText(R.string.urgent);
            mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
        } else if (priority.equals("2")) {
            mBtnPriority.setText(R.string.ordinary);
            mBtnPriority.setTextColor(getResources().getColor(R.color.col_grey_item));
        }

        if (!TextUtils.isEmpty(content)) {
            mEdContent.setText(content);
        } else {
            // Clears the hint as well, so read-only states show a blank field; the editable states
            // below restore a "please input" hint.
            mEdContent.setText("");
            mEdContent.setHint("");
        }

        if (!TextUtils.isEmpty(endTime)) {
            mBtnEndTime.setText(endTime);
        } else {
            mBtnEndTime.setText("");
        }

        if (!TextUtils.isEmpty(workerName)) {
            mBtnWorker.setText(workerName);
        } else {
            mBtnWorker.setText("");
        }

        switch (type) {
            case 1:
            case 3:

                // States "0" and "5" both make the five fields editable and offer submit and save.
                // Only "0" also offers delete, which onClick maps to the delete request.
                switch (state) {
                    case "0"://0，可以编辑，且此时有删除按钮
                        mBtnSubmit.setText(R.string.submit);
                        mBtnSave.setText(R.string.btn_save);
                        mBtnDelete.setText(R.string.btn_delete);

                        hideView(mBtnRefuse);
                        showView(mBtnSubmit, mBtnSave, mBtnDelete);

                        // Passes true for the title, content, priority, end time and worker views;
                        // the read-only states pass false for the same group.
                        tvSwitch(true, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);

                        if (TextUtils.isEmpty(content)) {
                            mEdContent.setText("");
                            mEdContent.setHint(R.string.please_input);
                        }

                        if (TextUtils.isEmpty(endTime)) {
                            mBtnEndTime.setText(R.string.please_choose);
                        }

                        if (TextUtils.isEmpty(workerName)) {
                            mBtnWorker.setText(R.string.please_choose);
                        }

                        break;

                    case "5"://5
                        mBtnSubmit.setText(R.string.submit);
                        mBtnSave.setText(R.string.btn_save);

                        showView(mBtnSubmit, mBtnSave);
                        hideView(mBtnRefuse, mBtnDelete);

                        tvSwitch(true, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);

                        if (TextUtils.isEmpty(content)) {
                            mEdContent.setText("");
                            mEdContent.setHint(R.string.please_input);
                        }

                        if (TextUtils.isEmpty(endTime)) {
                            mBtnEndTime.setText(R.string.please_choose);
                        }

                        if (TextUtils.isEmpty(workerName)) {
                            mBtnWorker.setText(R.string.please_choose);
                        }

                        break;

                    case "1"://1
                        // For the same in-progress task, type 1 shows only the delete button
                        // relabeled as cancel, which onClick maps to cancel (action 4). Type 3
                        // instead shows submit labeled complete, which maps to applying for
                        // completion (action 7).
                        if (type == 1) {
                            mBtnDelete.setText(R.string.btn_cancel);
                            hideView(mBtnRefuse, mBtnSubmit, mBtnSave);
                            tvSwitch(false, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);
                        } else {
                            mBtnSubmit.setText(R.string.btn_complete);
                            showView(mBtnSubmit);
                            hideView(mBtnRefuse, mBtnSave, mBtnDelete);
                        }

                        break;

                    case "3"://3完成
                        hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
                        tvSwitch(false, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);
                        break;

                    case "2"://2待审核

                        // Refuse and submit act as reject and agree; onClick maps them to actions
                        // 5 and 6.
                        mBtnRefuse.setText(R.string.btn_refuse);
                        mBtnSubmit.setText(R.string.btn_agree);//同意完成

                        showView(mBtnRefuse, mBtnSubmit);
                        hideView(mBtnSave, mBtnDelete);

                        tvSwitch(false, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);

                        break;

                }

                break;
            case 2:
                //当任务非1的时候所有按钮都隐藏
                if (state.equals("1")) {
                    mBtnSubmit.setText(R.string.btn_submit_to_verify);
                    showView(mBtnSubmit);
                    hideView(mBtnRefuse, mBtnSave, mBtnDelete);
                } else {
                    hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
                }
                break;
            default:
                hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
                tvSwitch(false, mEdTaskName, mEdContent, mBtnPriority, mBtnEndTime, mBtnWorker);
                break;
        }
    }

    /**
     * 选择优先级不同的颜色不同的名字
     */
    private void choosePriority() {
        // The dialog returns the index of the chosen entry in this array, and the index, not the
        // text, decides the priority.
        List<String> listPriority = Arrays.asList(getResources().getStringArray(R.array.priority_lavel_array));

        DialogUtil.showChooseDialog(getActivity(), getString(R.string.please_choose_level), listPriority, item -> {
            if (item == 0) {
                priority = "2";
                mBtnPriority.setText(getString(R.string.ordinary));
                mBtnPriority.setTextColor(getResources().getColor(R.color.col_button));
            } else if (item == 1) {
                priority = "1";
                mBtnPriority.setText(getString(R.string.urgent));
                mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
            }
        });
    }

    private void chooseEndTime() {
        int[] currentDate = CalendarUtil.getCurrentDate();
        // The first two entries are the year bounds; the next three are today's year, month and
        // day as zero-based offsets. For example, year 2010 + n gives offset n, and month m gives
        // m - 1.
        int[] times = new int[]{2010, 2030, currentDate[0] - 2010, currentDate[1] - 1, currentDate[2] - 1, 0, 0};

        DialogUtil.showDateDialog(getActivity(), getString(R.string.setting_date), times, selectedValues -> {
            // Picked year, month and day fall back to today's values when the dialog reports 0 for
            // them; hour and minute are used as reported.
            int y = currentDate[0],
                    month = currentDate[1],
                    day = currentDate[2],
                    hour = selectedValues[3],
                    minute = selectedValues[4];

            if (selectedValues[0] != 0) {
                y = selectedValues[0];
            }

            if (selectedValues[1] != 0) {
                month = selectedValues[1];
            }

            if (selectedValues[2] != 0) {
                day = selectedValues[2];
            }

            // Parts are not zero-padded: month 3, day 7, hour 9 and minute 5 give "…-3-7 9:5:00".
            // Seconds are always 00.
            endTime = String.format("%s-%s-%s %s:%s:00", y, month, day, hour, minute);
            mBtnEndTime.setText(endTime);
        });
    }

    /**
     * 提交任务或者任务操作
     *
     * @param action 0:保存 1:提交 3:删除 4:取消 5:拒绝 6:同意 7:申请完成
     */
    private void submit(int action) {
        // The title check runs before every action, so even delete, cancel, refuse and agree are
        // blocked while the title field is empty.
        String taskName = mEdTaskName.getText().toString();
        String content = mEdContent.getText().toString();

        if (TextUtils.isEmpty(taskName)) {
            ToastUtils.showToast(R.string.please_input_task_name);
            return;
        }

        Map<String, String> map = new HashMap<>();

        switch (action) {
            case 0:
            // Save and submit send the same full edit request and differ only in status:
            // String.valueOf(action) makes it "0" for save and "1" for submit.
            case 1:
                if (TextUtils.isEmpty(workerId)) {
                    ToastUtils.showToast(R.string.please_choose_worker);
                    return;
                }

                // Note, end time and department are added only when non-empty; the other keys are
                // always sent, and a missing worker stops the request above.
                map.put("id", dataBean.getId());
                map.put("taskName", taskName);
                map.put("priority", priority);
                map.put("performer", workerId);//workerId
                map.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
                map.put("status", String.valueOf(action));

                if (!TextUtils.isEmpty(content)) {
                    map.put("note", content);
                }

                if (!TextUtils.isEmpty(endTime)) {
                    map.put("endTime", endTime);
                }

                if (!TextUtils.isEmpty(depart)) {
                    map.put("organizationId", depart);
                }

                presenter.okEditTask(map);
                break;

            case 3:
                presenter.okDeleteTask(dataBean.getId());
                break;

            case 4:
                map.put("id", dataBean.getId());
                // Cancelling sends status "5", the same code initData shows as cancelled.
                map.put("status", "5");
                presenter.okCancelTask(map);
                break;

            case 5:
                map.put("id", dataBean.getId());
                // Refuse and agree both send status "3"; the type entry tells them apart, "2" for
                // refuse and "1" for agree.
                map.put("status", "3");
                map.put("type", "2");
                presenter.okPassOrRefuseTask(map);
                break;

            case 6:
                map.put("id", dataBean.getId());
                map.put("status", "3");
                map.put("type", "1");
                presenter.okPassOrRefuseTask(map);
                break;

            case 7:
                map.put("id", dataBean.getId());
                // Applying for completion sends status "2", which initData shows as waiting for
                // check.
                map.put("status", "2");
                presenter.okSubmitTaskForVerify(map);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task_priority:
                choosePriority();
                break;

            case R.id.btn_task_end_time:
                chooseEndTime();
                break;

            case R.id.btn_task_worker:
                // Request code 51 must match the check in onActivityResult, which reads the chosen
                // worker back.
                startActivityForResult(new Intent(getActivity(), ChooseWorkerActivity.class), 51);
                break;

            case R.id.btn_new_friends_refuse:
                submit(5);
                break;

            case R.id.btn_save:
                submit(0);

                break;
            case R.id.btn_submit:

                // Which action the submit button means depends on both type and status. Type 1
                // maps "0"/"5" to submit and "2" to agree. Type 2 always applies for completion.
                // Type 3 adds "1" as apply for completion. Any other combination does nothing.
                if (type == 1) {

                    switch (state) {
                        case "5":
                        case "0":
                            submit(1);
                            break;

                        case "2":
                            submit(6);
                            break;

                    }

                } else if (type == 2) {
                    submit(7);

                } else if (type == 3) {

                    switch (state) {
                        case "5":
                        case "0":
                            submit(1);
                            break;

                        case "2":
                            submit(6);
                            break;

                        case "1":
                            submit(7);
                            break;

                    }
                }

                break;

            case R.id.btn_delete:
                // The delete button deletes a waiting task (status "0") and cancels an in-progress
                // one (status "1"); in other states it does nothing.
                if (state.equals("0")) {
                    submit(3);
                } else if (state.equals("1")) {
                    submit(4);
                }
                break;
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_task_detail_item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
            // Only the id is stored for the next save or submit; the name returned with it is just
            // displayed.
            workerId = data.getStringExtra("BACK_ID");
            String workerName = data.getStringExtra("BACK_STRING");
            mBtnWorker.setText(workerName);
        }
    }
}
