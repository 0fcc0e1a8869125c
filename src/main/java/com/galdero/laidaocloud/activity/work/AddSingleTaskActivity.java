/*
 * Creates a single task from a name, content, priority, deadline, optional department and a
 * required performer. Each tap on the department row fetches the company's departments through
 * departPresenter, and the choice dialog opens in its success callback. The performer comes back
 * from ChooseWorkerActivity as request 51. submit validates the form, builds a string map whose
 * status is 0 for a draft or 1 for a direct submit, and sends it through taskPresenter. On success
 * that presenter sets RESULT_OK and finishes.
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

public class AddSingleTaskActivity extends BaseActivity implements View.OnClickListener {

    private OkPresenter<Result> taskPresenter;
    private MainPresenter<List<FindByPidResult>> departPresenter;

    /**
     * "2" is ordinary and "1" is urgent; the default matches the ordinary label set in initWidget.
     */
    private String priority = "2"; //默认任务优先级
    /**
     * Null until a date is picked; submit leaves it out of the request when empty.
     */
    private String endTime; //任务完成时间
    /**
     * Holds the chosen department's id, taken from getId, not its display name; it is optional in
     * submit.
     */
    private String depart; //执行任务人部门
    /**
     * Required: submit refuses to send while this is empty.
     */
    private String workerId; //执行任务人ID
    private TextView mBtnPriority;
    private TextView mBtnEndTime;
    private TextView mBtnDepart;
    private TextView mBtnWorker;
    private EditText mEdContent;
    private EditText mEdName;

    @Override
    protected void initPresenter() {
        //创建任务Presenter
        taskPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String infoStr, Result entity) {
                ToastUtils.showToast(infoStr);
                // RESULT_OK tells the caller that a task was saved or created.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        }, Result.class);

        //查找部门Presenter
        departPresenter = new MainPresenter<>(new MvpView<List<FindByPidResult>>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String infoStr, List<FindByPidResult> entity) {
                hideLoader();
                // The dialog is built from the fresh list on every fetch, so the departments are
                // never cached between taps.
                chooseDepart(entity);
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_single_task;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        ImageView mBtnLeft = findViewById(R.id.btn_left);
        mBtnLeft.setOnClickListener(view -> finish());

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.build_task);

        TextView mTvBuilder = findViewById(R.id.tv_builder);

        mEdName = findViewById(R.id.ed_task_name);
        mEdContent = findViewById(R.id.ed_task_content);

        mBtnPriority = findViewById(R.id.btn_task_priority);
        mBtnPriority.setOnClickListener(this);
        // The label starts in step with the default priority "2".
        mBtnPriority.setText(getString(R.string.ordinary));
        mBtnEndTime = findViewById(R.id.btn_task_end_time);
        mBtnEndTime.setOnClickListener(this);
        mBtnDepart = findViewById(R.id.btn_task_depart);
        mBtnDepart.setOnClickListener(this);
        mBtnWorker = findViewById(R.id.btn_task_worker);
        mBtnWorker.setOnClickListener(this);

        Button mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        Button mBtnSave = findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        //设置创建人为当前登录账号昵称 如果昵称为空设置为手机号
        String nickName = UserUtil.getUserInfo().getNickName();

        // The creator shown is the logged-in user's nickname, or the phone number when the
        // nickname is empty; it is for display only and is not sent.
        if (!TextUtils.isEmpty(nickName)) {
            mTvBuilder.setText(nickName);
        } else {
            mTvBuilder.setText(UserUtil.getUserInfo().getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task_priority: //选择任务优先级
                choosePriority();
                break;
            case R.id.btn_task_end_time: //选择截止时间
                chooseEndTime();
                break;
            case R.id.btn_task_depart: //选择任务执行人部门
                // This only starts the fetch; chooseDepart runs later from the presenter's
                // onSuccess.
                departPresenter.findByPid(UserUtil.getSelectedCompany().getCompanyId());
                break;
            case R.id.btn_task_worker: //选择任务执行人
                startForResultActivity(AddSingleTaskActivity.this, ChooseWorkerActivity.class, 51);
                break;
            case R.id.btn_save:
                // Save sends status 0 as a draft; submit sends 1.
                submit(0);
                break;
            case R.id.btn_submit:
                submit(1);
                break;
        }
    }

    /**
     * 选择任务优先级操作
     */
    private void choosePriority() {
        //从string数组拉取数据 并转为List对象
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.priority_lavel_array));
        // Index 0 maps to priority "2" and index 1 to "1", and the label colour changes to match;
        // any other index changes nothing.
        DialogUtil.showChooseDialog(AddSingleTaskActivity.this, getString(R.string.please_choose_level), list, index -> {
            if (index == 0) { //选择普通
                priority = "2"; //设置优先级为2
                mBtnPriority.setText(getString(R.string.ordinary));
                mBtnPriority.setTextColor(getResources().getColor(R.color.col_button));
            } else if (index == 1) { //选择紧急
                priority = "1"; //设置优先级为1
                mBtnPriority.setText(getString(R.string.urgent));
                mBtnPriority.setTextColor(getResources().getColor(R.color.ind_red));
            }
        });
    }

    /**
     * 选择任务完成时间操作
     */
    private void chooseEndTime() {
        // options holds the year range 2010 to 2030, then the current date as zero-based offsets
        // (year minus 2010, month minus 1, day minus 1), then hour and minute preset to 0.
        int[] date = CalendarUtil.getCurrentDate(); //获取当前日期
        int[] options = new int[]{2010, 2030, date[0] - 2010, date[1] - 1, date[2] - 1, 0, 0};

        //开始选择日期 返回的date为整型数组 参数1为年 2为月 3为日 4为小时 5为分钟
        DialogUtil.showDateDialog(AddSingleTaskActivity.this, getString(R.string.setting_date), options, chosenDate -> {
            //选择的年月日中为0的项 自动使用当前的年月日
            int year = date[0];
            int month = date[1];
            int day = date[2];
            int hour = chosenDate[3];
            int minute = chosenDate[4];

            // A zero year, month or day falls back to the current date, while hour and minute are
            // used as returned, so a zero there means 00.
            if (chosenDate[0] != 0) {
                year = chosenDate[0];
            }
            if (chosenDate[1] != 0) {
                month = chosenDate[1];
            }
            if (chosenDate[2] != 0) {
                day = chosenDate[2];
            }

            //设置任务截止时间
            endTime = String.format("%s-%s-%s %s:%s:00", year, month, day, hour, minute);
            // Fields are not zero-padded; for example month 3, day 7, hour 9 and minute 5 give
            // "-3-7 9:5:00" after the year.
            mBtnEndTime.setText(endTime);
        });
    }

    /**
     * 选择任务执行人部门操作
     *
     * @param findByPidResults findByPid接口返回的部门列表
     */
    private void chooseDepart(List<FindByPidResult> findByPidResults) {
        // The names list keeps the order of findByPidResults, so a dialog index picks the matching
        // result.
        List<String> departNames = new ArrayList<>();

        //取findByPidResults的每个bean.getOrganizationName方法的返回值 组成list
        for (FindByPidResult bean : findByPidResults) {
            departNames.add(bean.getOrganizationName());
        }

        //底部弹窗
        DialogUtil.showChooseDialog(AddSingleTaskActivity.this, getString(R.string.please_choose_depart), departNames, index -> {
            // The same index reads both lists: the name for display and the id for the request.
            mBtnDepart.setText(departNames.get(index));

            //设置部门ID
            depart = findByPidResults.get(index).getId();
        });
    }

    /**
     * 提交创建任务操作
     *
     * @param type 操作类型 存草稿为0 直接创建任务为1
     */
    private void submit(int type) {
        // Neither field is trimmed, so a name of only spaces passes the emptiness check.
        String name = mEdName.getText().toString();
        String content = mEdContent.getText().toString();

        // The map is built before validation and is dropped on an early return.
        Map<String, String> map = new HashMap<>();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.please_input_task_name);
            return;
        }

        if (TextUtils.isEmpty(workerId)) {
            ToastUtils.showToast(R.string.please_choose_worker);
            return;
        }

        // The optional deadline and department are left out of the map when unset rather than sent
        // empty.
        if (!TextUtils.isEmpty(endTime)) {
            map.put("endTime", endTime);
        }

        if (!TextUtils.isEmpty(depart)) {
            map.put("organizationId", depart);
        }

        map.put("taskName", name);
        map.put("priority", priority);
        map.put("performer", workerId);
        map.put("note", content);
        map.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
        // type 0 marks a draft and 1 a directly created task.
        map.put("status", String.valueOf(type));

        taskPresenter.okSubmitSingleTask(map);
    }

    /**
     * 接收startForResultActivity操作的返回结果
     *
     * @param requestCode 操作请求码
     * @param resultCode  操作状态码
     * @param data        返回的intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 51 is handled; a cancelled pick keeps the previous
        // performer.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            // BACK_ID becomes the performer id sent on submit; BACK_STRING is only shown.
            workerId = data.getStringExtra("BACK_ID");
            String workerName = data.getStringExtra("BACK_STRING");
            mBtnWorker.setText(workerName);
        }
    }
}
