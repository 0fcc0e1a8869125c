/*
 * Shows one task, loaded by the id passed in the intent, and lets the user save, submit, delete,
 * cancel, approve, reject, complete or send it for review, depending on the screen type and the
 * task's status. initWidget reads TASK_ACTIVITY_TYPE and TASK_ID and requests the task detail. The
 * result goes to updateUI, which stores status, priority, performer, department and end time in
 * fields, then chooses which buttons are shown and whether the inputs can be edited. The priority,
 * end-time, department and worker pickers overwrite those same fields, and submit reads them back
 * to build the request parameters.
 */
package com.galdero.laidaocloud.activity.work;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.FindByPidResult;
import com.galdero.laidaocloud.entity.TaskListDetailsBean;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：任务详情
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for starting ChooseWorkerActivity; onActivityResult only applies a result that
     * carries this same code.
     */
    private final int REQUEST_WORKER = 51;

    private EditText mEdName, mEdContent;
    private TextView mTvState, mTvBuilder;
    private TextView mBtnEndTime, mBtnWorker, mBtnDepart, mBtnPriority;
    private Button mBtnSubmit, mBtnDelete, mBtnSave, mBtnRefuse;

    /**
     * actionPresenter handles every write action (edit, delete, cancel, approve, submit for review); on
     * success it closes the screen with RESULT_OK so the caller can refresh.
     */
    private OkPresenter<Result> actionPresenter;
    /**
     * Loads the task shown on this screen; its callback uses only the first element of the
     * returned data list.
     */
    private OkPresenter<TaskListDetailsBean> detailPresenter;
    /**
     * Fetches the departments of the selected company each time the department field is tapped,
     * then passes them to chooseDepart for the user to pick from.
     */
    private MainPresenter<List<FindByPidResult>> departPresenter;

    //界面类型，由 TASK_ACTIVITY_TYPE 传入
    private int type;
    //任务id
    private String id;

    //优先级、部门id、执行人id、截止日期、状态
    private String priority, depart, workerId, endTime, state;

    @Override
    protected void initPresenter() {
        actionPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result data) {
                ToastUtils.showToast(msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                // The loader is hidden only on failure, because on success the screen finishes
                // straight away.
                hideLoader();
                ToastUtils.showToast(msg);
            }
        }, Result.class);

        detailPresenter = new OkPresenter<>(new MvpView<TaskListDetailsBean>() {
            @Override
            public void showLoading() {
                //nothing to do
            }

            @Override
            public void onSuccess(String msg, TaskListDetailsBean data) {
                // The detail response wraps the task in a list, and the first entry is treated as
                // this task.
                updateUI(data.getData().get(0));
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        }, TaskListDetailsBean.class);


        departPresenter = new MainPresenter<>(new MvpView<List<FindByPidResult>>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, List<FindByPidResult> data) {
                hideLoader();
                // The fetched list is not kept, so each tap on the department field fetches and
                // shows a fresh list.
                chooseDepart(data);
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ((ImageView) findViewById(R.id.iv_open_side_menu)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_base_title)).setText(R.string.task_detail);

        mTvBuilder = (TextView) findViewById(R.id.tv_builder);
        mEdName = (EditText) findViewById(R.id.ed_task_name);
        mEdContent = (EditText) findViewById(R.id.ed_task_content);
        mBtnPriority = (TextView) findViewById(R.id.btn_task_priority);
        mBtnPriority.setOnClickListener(this);
        mBtnEndTime = (TextView) findViewById(R.id.btn_task_end_time);
        mBtnEndTime.setOnClickListener(this);
        mBtnDepart = (TextView) findViewById(R.id.btn_task_depart);
        mBtnDepart.setOnClickListener(this);
        mBtnWorker = (TextView) findViewById(R.id.btn_task_worker);
        mBtnWorker.setOnClickListener(this);
        mTvState = (TextView) findViewById(R.id.tv_task_state);

        mBtnRefuse = (Button) findViewById(R.id.btn_new_friends_refuse);
        mBtnRefuse.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        // A missing type defaults to 4. That value matches none of 1, 2 or 3, so updateUI takes
        // the read-only branch and the submit button does nothing for it.
        type = getIntent().getIntExtra("TASK_ACTIVITY_TYPE", 4);
        id = getIntent().getStringExtra("TASK_ID");
        // With no TASK_ID, no detail request is made and updateUI never runs, so state, priority,
        // workerId, depart and endTime stay null.
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("type", "0");
            detailPresenter.okGetTaskListDetail(params);
        }
    }

    private void updateUI(TaskListDetailsBean.DataBean data) {
        // These fields hold the server values until a picker replaces them, and submit sends
        // whatever they hold at that moment.
        state = data.getStatus();
        priority = data.getPriority();
        workerId = data.getPerformer();
        depart = data.getOrganizationId();
        endTime = data.getEndTime();
        String content = data.getNote();
        String departmentName = data.getOrganizationName();
        String workerName = data.getPerformerName();

        //标题
        mEdName.setText(data.getTaskName());
        //发布人
        mTvBuilder.setText(data.getCreatorName());
        //状态
        switch (state) {
            // Status codes map to labels: 0 waiting for submit, 1 in progress, 2 waiting for
            // check, 3 filed, 5 canceled. Any other code leaves the state label as the layout set
            // it.
            case "0":
                mTvState.setText(R.string.waiting_for_submit);
                mTvState.setTextColor(getResources().getColor(R.color.col_bt_refuse));
                break;
            case "1":
                mTvState.setText(R.string.in_progress);
                mTvState.setTextColor(getResources().getColor(R.color.btn_save_color));
                break;
            case "2":
                mTvState.setText(R.string.task_wait_check);
                mTvState.setTextColor(getResources().getColor(R.color.col_bt_refuse));
                break;
            case "3":
                mTvState.setText(R.string.task_filed);
                mTvState.setTextColor(getResources().getColor(R.color.col_button));
                break;
            case "5":
                mTvState.setText(R.string.task_canceled);
                mTvState.setTextColor(getResources().getColor(R.color.btn_delete_color));
                break;
        }
        //任务优先级
        if (TextUtils.isEmpty(priority)) {
            // An empty priority is treated as "1" (urgent), and that value is also what submit
            // sends unless the user picks another.
            priority = "1";
        }
        // Only "1" and "2" are recognised; any other value keeps the field and sends it unchanged,
        // but leaves the label as laid out.
        if (priority.equals("1")) {
            mBtnPriority.setText(R.string.urgent);
            mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
        } else if (priority.equals("2")) {
            mBtnPriority.setText(R.string.ordinary);
            mBtnPriority.setTextColor(getResources().getColor(R.color.col_grey_item));
        }
        //描述
        if (!TextUtils.isEmpty(content)) {
            mEdContent.setText(content);
        } else {
            // The hint is cleared for the read-only cases; the editable branches below put the
            // please_input hint back.
            mEdContent.setText("");
            mEdContent.setHint("");
        }
        //截止日期
        if (!TextUtils.isEmpty(endTime)) {
            mBtnEndTime.setText(endTime);
        } else {
            mBtnEndTime.setText("");
        }
        //部门
        if (!TextUtils.isEmpty(departmentName)) {
            mBtnDepart.setText(departmentName);
        } else {
            mBtnDepart.setText("");
        }
        //执行人
        if (!TextUtils.isEmpty(workerName)) {
            mBtnWorker.setText(workerName);
        } else {
            mBtnWorker.setText("");
        }

        // Types 1 and 3 handle status the same way except for status 1. There, type 1 gets a
        // cancel button, while type 3 gets a complete button that onClick maps to submit(7),
        // submit for review.
        if (type == 1 || type == 3) {
            switch (state) {
                // A draft is fully editable, with submit, save and delete shown. The please_choose
                // prompts go into the views only: endTime, depart and workerId stay empty, so
                // submit omits them or rejects the missing worker.
                case "0"://待提交
                    mBtnSubmit.setText(R.string.submit);
                    mBtnSave.setText(R.string.btn_save);
                    mBtnDelete.setText(R.string.btn_delete);

                    hideView(mBtnRefuse);
                    showView(mBtnSubmit, mBtnSave, mBtnDelete);
                    tvSwitch(true, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);

                    if (TextUtils.isEmpty(content)) {
                        mEdContent.setText("");
                        mEdContent.setHint(R.string.please_input);
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        mBtnEndTime.setText(R.string.please_choose);
                    }
                    if (TextUtils.isEmpty(departmentName)) {
                        mBtnDepart.setText(R.string.please_choose);
                    }
                    if (TextUtils.isEmpty(workerName)) {
                        mBtnWorker.setText(R.string.please_choose);
                    }
                    break;
                // A canceled task is handled like a draft, except that delete is hidden. onClick
                // would ignore delete here anyway, since it only acts on status 0 or 1.
                case "5"://已撤销
                    mBtnSubmit.setText(R.string.submit);
                    mBtnSave.setText(R.string.btn_save);
                    showView(mBtnSubmit, mBtnSave);
                    hideView(mBtnRefuse, mBtnDelete);
                    tvSwitch(true, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);

                    if (TextUtils.isEmpty(content)) {
                        mEdContent.setText("");
                        mEdContent.setHint(R.string.please_input);
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        mBtnEndTime.setText(R.string.please_choose);
                    }
                    if (TextUtils.isEmpty(departmentName)) {
                        mBtnDepart.setText(R.string.please_choose);
                    }
                    if (TextUtils.isEmpty(workerName)) {
                        mBtnWorker.setText(R.string.please_choose);
                    }
                    break;
                case "1"://进行中
                    // The delete button is relabelled cancel. onClick sends delete with status 1
                    // to submit(4), which sets status 5.
                    if (type == 1) {
                        mBtnDelete.setText(R.string.btn_cancel);
                        showView(mBtnDelete);
                        hideView(mBtnRefuse, mBtnSubmit, mBtnSave);
                        tvSwitch(false, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);
                    } else {
                        mBtnSubmit.setText(R.string.btn_complete);
                        showView(mBtnSubmit);
                        hideView(mBtnRefuse, mBtnSave, mBtnDelete);
                    }
                    break;
                // The refuse button goes to submit(5) and the relabelled submit button (agree)
                // goes to submit(6). Both send status 3 and differ only in the type parameter.
                case "2"://待审批
                    mBtnRefuse.setText(R.string.btn_refuse);
                    mBtnSubmit.setText(R.string.btn_agree);
                    showView(mBtnRefuse, mBtnSubmit);
                    hideView(mBtnSave, mBtnDelete);
                    tvSwitch(false, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);
                    break;
                case "3"://已归档
                    hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
                    tvSwitch(false, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);
                    break;
            }
        } else if (type == 2) {
            // For type 2, only an in-progress task gets an action: submit for review via
            // submit(7). Every other status shows no buttons, and the fields are read-only in all
            // cases.
            if (state.equals("1")) {
                mBtnSubmit.setText(R.string.btn_submit_to_verify);
                showView(mBtnSubmit);
                hideView(mBtnRefuse, mBtnSave, mBtnDelete);
            } else {
                hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
            }
            tvSwitch(false, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);
        } else {//查看
            // Covers type 4 and any other unknown type: no buttons are shown and nothing can be
            // edited.
            hideView(mBtnRefuse, mBtnSubmit, mBtnSave, mBtnDelete);
            tvSwitch(false, mEdName, mEdContent, mBtnPriority, mBtnEndTime, mBtnDepart, mBtnWorker);
        }
    }

    /**
     * action selects the operation: 0 save draft, 1 submit, 3 delete, 4 cancel, 5 reject, 6 approve,
     * 7 submit for review. The task name is checked for every action, including delete and
     * approve.
     */
    private void submit(int action) {
        // The note is trimmed, so a description made only of spaces counts as empty and is not
        // sent.
        String name = mEdName.getText().toString();
        String note = mEdContent.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.please_input_task_name);
            return;
        }
        switch (action) {
            case 0: //保存待提交
            case 1: //提交
                // Save and submit both require a performer. Note, end time and department are
                // optional, and each is added only when non-empty instead of being sent as an
                // empty value.
                if (TextUtils.isEmpty(workerId)) {
                    ToastUtils.showToast(R.string.please_choose_worker);
                    return;
                }
                params.put("id", id);
                params.put("taskName", name);
                params.put("priority", priority);
                params.put("performer", workerId);
                // The company id comes from the currently selected company, not from the loaded
                // task.
                params.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
                // For actions 0 and 1 the value of action is sent directly as the new status: 0
                // draft, 1 in progress.
                params.put("status", String.valueOf(action));
                if (!TextUtils.isEmpty(note)) {
                    params.put("note", note);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    params.put("endTime", endTime);
                }
                if (!TextUtils.isEmpty(depart)) {
                    params.put("organizationId", depart);
                }
                actionPresenter.okEditTask(params);
                break;
            case 3://删除
                // Delete sends only the task id, with none of the edited values.
                actionPresenter.okDeleteTask(id);
                break;
            case 4://撤销
                params.put("id", id);
                // Cancel moves the task to status 5, which updateUI shows as canceled and treats
                // like an editable draft.
                params.put("status", "5");
                actionPresenter.okCancelTask(params);
                break;
            case 5://审批：拒绝
                params.put("id", id);
                // Reject and approve both move the task to status 3 (filed); type 2 marks a
                // rejection and type 1 an approval.
                params.put("status", "3");
                params.put("type", "2");
                actionPresenter.okPassOrRefuseTask(params);
                break;
            case 6://通过
                params.put("id", id);
                params.put("status", "3");
                params.put("type", "1");
                actionPresenter.okPassOrRefuseTask(params);
                break;
            case 7://提交审核
                params.put("id", id);
                // Status 2 is the waiting-for-check state, in which the approve and refuse buttons
                // appear.
                params.put("status", "2");
                actionPresenter.okSubmitTaskForVerify(params);
                break;
        }
    }

    private void choosePriority() {
        // Dialog index 0 sets priority "2" (ordinary) and index 1 sets "1" (urgent); any other
        // index changes nothing.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.priority_lavel_array));
        DialogUtil.showChooseDialog(this, getString(R.string.please_choose_level), list, which -> {
            if (which == 0) {
                priority = "2";
                mBtnPriority.setText(getString(R.string.ordinary));
                mBtnPriority.setTextColor(getResources().getColor(R.color.col_button));
            } else if (which == 1) {
                priority = "1";
                mBtnPriority.setText(getString(R.string.urgent));
                mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
            }
        });
    }

    private void chooseEndTime() {
        // The dialog options are: a year range of 2010 to 2030, the initial year as an offset from
        // 2010, the month and day as zero-based indices, and hour and minute starting at 0.
        int[] currentDate = CalendarUtil.getCurrentDate();
        int[] options = new int[7];
        //起始年
        options[0] = 2010;
        //结束年
        options[1] = 2030;
        //当前选择年
        options[2] = currentDate[0] - options[0];
        //当前选择月
        options[3] = currentDate[1] - 1;
        //当前选择日
        options[4] = currentDate[2] - 1;
        //当前选择时
        options[5] = 0;
        //当前选择分
        options[6] = 0;
        // In the callback, elements 0 to 2 are year, month and day, where 0 means not chosen and
        // falls back to today's value; elements 3 and 4 are read as hour and minute. Because %s
        // does no zero padding, month 3, hour 9 and minute 7 appear as 3, 9 and 7 in the text.
        DialogUtil.showDateDialog(this, getString(R.string.setting_date), options, chosenDate -> {
            int yy = currentDate[0];
            int mm = currentDate[1];
            int dd = currentDate[2];
            int hh = chosenDate[3];
            int mi = chosenDate[4];
            if (chosenDate[0] != 0) {
                yy = chosenDate[0];
            }
            if (chosenDate[1] != 0) {
                mm = chosenDate[1];
            }
            if (chosenDate[2] != 0) {
                dd = chosenDate[2];
            }
            // The text is stored in endTime as well as shown, so submit sends exactly this string
            // as the task's end time.
            endTime = String.format("%s-%s-%s %s:%s:00", yy, mm, dd, hh, mi);
            mBtnEndTime.setText(endTime);
        });
    }

    private void chooseDepart(final List<FindByPidResult> departList) {
        // Names are collected in the same order as the results so that the dialog index can select
        // the matching id.
        final List<String> departNames = new ArrayList<>();
        for (FindByPidResult bean : departList) {
            departNames.add(bean.getOrganizationName());
        }
        // which indexes both departNames and the result list, which stay in the same order because
        // departNames is built by iterating the results.
        DialogUtil.showChooseDialog(this, getString(R.string.please_choose_depart), departNames, which -> {
            mBtnDepart.setText(departNames.get(which));
            // depart holds the organisation id, which submit sends as organizationId; the name is
            // used only for display.
            TaskDetailActivity.this.depart = departList.get(which).getId();
        });
    }

    @Override
    public void onClick(View v) {
        // Each button's action depends on type and state. Taps in combinations that are not listed
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_new_friends_refuse:
                submit(5);
                break;
            case R.id.btn_submit:
                // For type 1, a draft or canceled task is submitted (status 1) and a task waiting
                // for check is approved; an in-progress or filed task does nothing here.
                if (type == 1) {
                    if (state.equals("0") || state.equals("5")) {
                        submit(1);
                    } else if (state.equals("2")) {
                        submit(6);
                    }
                } else if (type == 2) {
                    // Type 2 shows this button only for in-progress tasks, and it sends the task
                    // for review.
                    submit(7);
                } else if (type == 3) {
                    switch (state) {
                        case "0"://待提交
                        case "5"://已撤销
                            submit(1);
                            break;
                        case "2"://待审批
                            submit(6);
                            break;
                        case "1"://进行中
                            submit(7);
                            break;
                    }
                }
                break;
            case R.id.btn_save:
                submit(0);
                break;
            case R.id.btn_delete:
                // The same button deletes a draft and cancels an in-progress task; both labels
                // come from updateUI.
                if (state.equals("0")) {
                    submit(3);
                } else if (state.equals("1")) {
                    submit(4);
                }
                break;
            case R.id.btn_task_worker:
                // The chosen worker comes back through onActivityResult under REQUEST_WORKER.
                startForResultActivity(this, ChooseWorkerActivity.class, REQUEST_WORKER);
                break;
            case R.id.btn_task_depart:
                departPresenter.findByPid(UserUtil.getSelectedCompany().getCompanyId());
                break;
            case R.id.btn_task_priority:
                choosePriority();
                break;
            case R.id.btn_task_end_time:
                chooseEndTime();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is applied, so backing out of the chooser keeps the current
        // worker. BACK_ID becomes workerId for submit, and BACK_STRING is used only as the label.
        if (requestCode == REQUEST_WORKER && resultCode == RESULT_OK) {
            workerId = data.getStringExtra("BACK_ID");
            String workerName = data.getStringExtra("BACK_STRING");
            mBtnWorker.setText(workerName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }

}
