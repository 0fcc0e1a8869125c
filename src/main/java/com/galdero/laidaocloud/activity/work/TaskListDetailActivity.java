/*
 * Shows a task group read-only. The header shows the creator, team name and department of the
 * first task, and each list row embeds a TaskDetailItemFragment for one task. initWidget reads
 * TASK_LIST_ACTIVITY_TYPE and TASK_ID. The first onResume builds the list and requests the group's
 * tasks, and the response refills the shared list and refreshes the adapter. The screen type is
 * passed to every row's fragment.
 */
package com.galdero.laidaocloud.activity.work;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.TaskListDetailsBean;
import com.galdero.laidaocloud.fragment.TaskDetailItemFragment;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.AnimatorRVAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：任务列表详情
 */
public class TaskListDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private EditText mEdTaskName;
    private TextView mBtnDepart;
    private TextView mTvBuilder;

    private int type;
    /**
     * Set in initWidget and cleared on the first onResume, so list setup and loading run once and
     * not each time the screen comes back to the front.
     */
    private boolean isCreated;
    private String id;//任务id

    /**
     * The adapter's convert reads rows from this list, so the callback clears and refills it in
     * place instead of replacing it.
     */
    private List<TaskListDetailsBean.DataBean> list = new ArrayList<>();
    private AnimatorRVAdapter adapter;

    private OkPresenter<TaskListDetailsBean> detailPresenter;

    @Override
    protected void initPresenter() {
        detailPresenter = new OkPresenter<>(new MvpView<TaskListDetailsBean>() {
            @Override
            public void showLoading() {
                //nothing to do
            }

            @Override
            public void onSuccess(String msg, TaskListDetailsBean data) {
                list.clear();
                list.addAll(data.getData());
                // The header takes creator, team name and department from the first task; an empty
                // list leaves the header as it is.
                if (!data.getData().isEmpty())
                    updateUI(data.getData().get(0));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        }, TaskListDetailsBean.class);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        isCreated = true;
        // A missing type defaults to 4. This screen does not branch on it; it only forwards it to
        // each row's fragment.
        type = getIntent().getIntExtra("TASK_LIST_ACTIVITY_TYPE", 4);
        id = getIntent().getStringExtra("TASK_ID");

        ((ImageView) findViewById(R.id.iv_open_side_menu)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_base_title)).setText(R.string.task_detail);
        // The add, submit and save buttons are hidden because this screen has no write actions.
        hideView((Button) findViewById(R.id.btn_add), (Button) findViewById(R.id.btn_submit), (Button) findViewById(R.id.btn_save));

        mTvBuilder = (TextView) findViewById(R.id.tv_builder);
        mEdTaskName = (EditText) findViewById(R.id.ed_task_name);
        tvSwitch(false, mEdTaskName);
        mBtnDepart = (TextView) findViewById(R.id.btn_task_depart);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_task_detail_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs before getTaskList, so the adapter already exists when the success
        // callback calls notifyDataSetChanged.
        if (isCreated) {
            initView();
            isCreated = false;
            getTaskList();
        }
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));
        adapter = new AnimatorRVAdapter(this, list) {
            @Override
            protected void convert(final AnimatorViewHolder holder, final int position) {
                //在item中添加Fragment
                holder.getExpandView().setId(position + 1);
                // The row label is position + 1, the same value used as the row container id, so
                // position 0 reads as task 1 and uses container id 1.
                holder.setText(R.id.tv_task_number, String.format("任务%s", position + 1));
                final TaskListDetailsBean.DataBean detail = TaskListDetailActivity.this.list.get(position);
                // The performer name is HTML-escaped before it goes inside the font tag.
                // String.valueOf turns a null name into the text "null".
                holder.setText(R.id.tv_worker, Html.fromHtml("执行人：<font color='#4DA0FF'>" + TextUtils.htmlEncode(String.valueOf(detail.getPerformerName())) + "</font>"));
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putInt("TASK_DETAIL_ITEM_POSITION", position);
                bundle.putInt("TASK_DETAIL_ITEM_TYPE", TaskListDetailActivity.this.type);
                // The whole task bean goes into the fragment's arguments as a Serializable,
                // together with its position and the screen type.
                bundle.putSerializable("TASK_DETAIL_ITEM", detail);
                TaskDetailItemFragment fragment = new TaskDetailItemFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A row is bound again after notifyDataSetChanged or when it scrolls back into view;
                // replace removes the fragment an earlier bind put on this container id, so each
                // row keeps one.
                transaction.replace(holder.getExpandView().getId(), fragment);
                transaction.commit();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void updateUI(TaskListDetailsBean.DataBean data) {
        //发布人
        mTvBuilder.setText(data.getCreatorName());
        //标题
        mEdTaskName.setText(data.getTaskTeamName());
        //部门
        String departmentName = data.getOrganizationName();
        if (!TextUtils.isEmpty(departmentName)) {
            mBtnDepart.setText(departmentName);
        } else {
            mBtnDepart.setText("");
        }
    }

    public void getTaskList() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Requests the group's task list with type "1", where the single-task screen sends "0" for
        // the same id parameter.
        params.put("type", "1");
        detailPresenter.okGetTaskListDetail(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_list_detail;
    }

}
