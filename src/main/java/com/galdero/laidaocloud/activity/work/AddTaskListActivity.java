/*
 * Builds a task list: the user types a name, can pick a department, adds item rows through the
 * adapter, then saves it with status 0 or submits it with status 1. Tapping the department button
 * fetches the selected company's organizations through departPresenter, and its success handler
 * opens a choice dialog that stores the chosen id in depart. submit packs the name, company id,
 * optional department and the adapter's items into a BuildTaskListBean and sends it through
 * taskPresenter. On success the screen returns RESULT_OK and closes; on failure it shows the
 * message and stays open so the input is kept.
 */
package com.galdero.laidaocloud.activity.work;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.BuildTaskListBean;
import com.galdero.laidaocloud.entity.FindByPidResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.AddTaskListAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建任务清单
 *
 */
public class AddTaskListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fetches the organizations under a company; its success result feeds chooseDepart, so the
     * dialog only opens after a successful fetch.
     */
    private MainPresenter<List<FindByPidResult>> departPresenter;
    /**
     * Posts the built task list and parses the reply as Result; only submit uses it.
     */
    private OkPresenter<Result> taskPresenter;

    private AddTaskListAdapter adapter;
    private EditText mEdTaskName;
    private TextView mBtnDepart;

    /**
     * Id of the chosen organization; it stays null until the user picks one, and while it is empty
     * submit leaves organizationId unset on the bean.
     */
    private String depart;

    @Override
    protected void initPresenter() {
        taskPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result result) {
                hideLoader();
                ToastUtils.showToast(msg);
                // The result is set before finish so the calling screen receives RESULT_OK and can
                // refresh.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        }, Result.class);

        departPresenter = new MainPresenter<>(new MvpView<List<FindByPidResult>>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, List<FindByPidResult> findByPidResults) {
                hideLoader();
                chooseDepart(findByPidResults);
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_list_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(R.string.task_detail);

        TextView mTvBuilder = findViewById(R.id.tv_builder);
        // The builder label shows the nickname, and falls back to the phone number when the
        // nickname is null or empty.
        String nickName = UserUtil.getUserInfo().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mTvBuilder.setText(nickName);
        } else {
            mTvBuilder.setText(UserUtil.getUserInfo().getPhone());
        }
        mEdTaskName = findViewById(R.id.ed_task_name);
        mBtnDepart = findViewById(R.id.btn_task_depart);
        mBtnDepart.setOnClickListener(this);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_task_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));
        adapter = new AddTaskListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The names are added in the same order as the results, so the dialog position indexes both
     * lists; picking position 1 shows the second name and stores the second result's id.
     */
    private void chooseDepart(List<FindByPidResult> list) {
        List<String> listName = new ArrayList<>();
        for (FindByPidResult result : list) {
            listName.add(result.getOrganizationName());
        }
        DialogUtil.showChooseDialog(this, getString(R.string.please_choose_depart), listName, position -> {
            mBtnDepart.setText(listName.get(position));
            depart = list.get(position).getId();
        });
    }

    private void submit(int status) {
        String taskName = mEdTaskName.getText().toString().trim();
        // The name is trimmed first, so an input of only spaces counts as empty and is rejected
        // with a toast.
        if (TextUtils.isEmpty(taskName)) {
            ToastUtils.showToast(R.string.please_input_task_name);
            return;
        }
        BuildTaskListBean bean = new BuildTaskListBean();
        bean.setTaskTeamName(taskName);
        bean.setCompanyId(UserUtil.getSelectedCompany().getCompanyId());
        if (!TextUtils.isEmpty(depart)) {
            bean.setOrganizationId(depart);
        }
        // The status is sent as text, "0" for save and "1" for submit.
        bean.setStatus(String.valueOf(status));
        List<BuildTaskListBean.BuildTaskItem> list = adapter.getTaskItemList();
        // With no item rows it returns silently, with no toast and no request.
        if (list.isEmpty()) {
            return;
        }
        bean.setTmDetails(list);
        taskPresenter.okSubmitTaskList(bean);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Both save and submit share submit and differ only in the status code.
        switch (v.getId()) {
            case R.id.btn_task_depart:
                departPresenter.findByPid(UserUtil.getSelectedCompany().getCompanyId());
                break;
            case R.id.btn_add:
                adapter.addItem();
                break;
            case R.id.btn_save:
                submit(0);
                break;
            case R.id.btn_submit:
                submit(1);
                break;
            default:
                break;
        }
    }
}
