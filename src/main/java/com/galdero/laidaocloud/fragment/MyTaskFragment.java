/*
 * Shows the selected company's tasks as a paged, pull-to-refresh list filtered by a status code,
 * and opens search, create and detail screens from it. getTaskList sends companyId, status, a
 * limit of 10 and a page number through the presenter. The MvpView callbacks then either replace
 * or extend the shared list and notify the wrapper. The type field records whether the pending
 * request is a refresh or a load-more, and page holds the next page to fetch, so type must be set
 * before getTaskList is called. The status dialog, pull-to-refresh and refreshData all restart
 * from page 1.
 */
package com.galdero.laidaocloud.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.AddSingleTaskActivity;
import com.galdero.laidaocloud.activity.work.AddTaskListActivity;
import com.galdero.laidaocloud.activity.work.SearchTaskActivity;
import com.galdero.laidaocloud.activity.work.TaskDetailActivity;
import com.galdero.laidaocloud.activity.work.TaskListDetailActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.TaskListResult;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyTaskFragment extends BaseFragment {

    /**
     * A single list is shared by the adapter, which renders it, and by the presenter callbacks,
     * which clear and append to it in place; the adapter was built around this instance, so it
     * should not be reassigned.
     */
    private List<TaskListResult.DataBean> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private OkPresenter<TaskListResult> presenter;
    /**
     * Next page number to request on load-more. It starts at 1 and is advanced by onSuccess only
     * when a full page of 10 arrives, so it stays put after a short or failed page.
     */
    private int page = 1;
    /**
     * 1 marks the pending request as a refresh (page 1, list replaced, refresh animation
     * finished), 2 as a load-more (current page, items appended, load-more animation finished);
     * the callbacks read it when the reply comes back.
     */
    private int type = 1;
    private RecyclerView recyclerView;
    private EmptyWrapper wrapper;
    /**
     * Status code sent as the status parameter; "99" is the value the filter dialog sets for its
     * all option, and the others match the codes handled in convert.
     */
    private String taskState = "99";
    private TextView btnChooseType, btnSearch;
    private ImageView btnAdd;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_my_task_2;
    }

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<TaskListResult>() {

            @Override
            public void onSuccess(String msg, TaskListResult o) {
                // A refresh reply replaces the list and resets page to 1 here, before the
                // full-page check below may advance it to 2.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                    page = 1;
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Ten is the limit sent in getTaskList, so a shorter page means no more data. With
                // 23 tasks, refresh gets 10 and page becomes 2, load-more gets 10 and page becomes
                // 3, and the next gets 3 and load-more is switched off.
                if (o.getData().size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page ++;
                }
                list.addAll(o.getData());
                // The wrapper, not the inner adapter, is the one attached to the RecyclerView, so
                // it is the one notified.
                wrapper.notifyDataSetChanged();

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onFailed(String msg) {
                // A failed request only stops the running animation; the list and page stay as
                // they were.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, TaskListResult.class);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        btnChooseType = view.findViewById(R.id.btn_choose_task_type);
        btnSearch = view.findViewById(R.id.btn_input_search);
        btnAdd = view.findViewById(R.id.btn_work_add);
        recyclerView = view.findViewById(R.id.recycler_my_task);
    }

    @Override
    protected void initData() {
        getTaskList();
    }

    @Override
    protected void SetListener() {
        btnChooseType.setOnClickListener(view -> showChooseTaskStateDialog());
        // btnSearch is a TextView used as a search entry: it shows a hint text and opens
        // SearchTaskActivity instead of taking input.
        btnSearch.setText(getString(R.string.please_input_task_name));
        btnSearch.setOnClickListener(view -> startActivity(new Intent(getContext(), SearchTaskActivity.class)));
        btnAdd.setOnClickListener(view -> showCreateTypeDialog());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // type 2 makes getTaskList send the current page and makes onSuccess append
                // instead of replace.
                type = 2;
                getTaskList();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh asks for page 1 and replaces the whole list; page itself goes back
                // to 1 only when the reply arrives, so a failed refresh leaves load-more where it was.
                type = 1;
                getTaskList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10, true));
        // Binds each DataBean to layout_my_task_item; a row is either a task list (isList 1) or a
        // single task, and every visibility is set on both paths because holders are reused across
        // rows.
        RVCommonAdapter<TaskListResult.DataBean> adapter = new RVCommonAdapter<TaskListResult.DataBean>(getActivity(), R.layout.layout_my_task_item, list) {
            @Override
            protected void convert(ViewHolder holder, TaskListResult.DataBean item, int position) {
                // A null status is turned into "" because a switch on a null String throws
                // NullPointerException; "" then falls to the default case below.
                String status = item.getStatus();
                if (TextUtils.isEmpty(status))
                    status = "";
                String priority = item.getPriority();
                if (TextUtils.isEmpty(priority))
                    priority = "";
                // A missing end time hides the date view but keeps its space (INVISIBLE, not
                // GONE).
                if (TextUtils.isEmpty(item.getEndTime())) {
                    holder.setVisibility(R.id.tv_order_number,View.INVISIBLE);
                } else {
                    holder.setText(R.id.tv_order_number, item.getEndTime()).setVisibility(R.id.tv_order_number,View.VISIBLE);
                }
                holder.setText(R.id.tv_order_number, item.getEndTime());
                int isList = item.getIsList();
                String name;
                if (isList == 1) {
                    // List names are wrapped in bold markup that Html.fromHtml renders below;
                    // single task names pass through as plain text.
                    name = "<b>" + item.getTaskName() + "</b>";
                    // For a list, the time field is reused to show how many tasks it holds,
                    // formatted with the device locale.
                    holder.setText(R.id.tv_order_time, String.format(Locale.getDefault(),"任务数：%d", item.getCount()));
                    holder.setVisibility(R.id.tv_customer_state, View.INVISIBLE).setVisibility(R.id.tv_order_state, View.INVISIBLE).setVisibility(R.id.btn_task_more, View.VISIBLE);
                } else {
                    name = item.getTaskName();
                    String nickName = item.getNickName();
                    // For a single task the same field shows the performer's nickname, or 无 when
                    // there is none.
                    holder.setText(R.id.tv_order_time, String.format("执行者：%s", TextUtils.isEmpty(nickName)?"无":nickName));
                    holder.setVisibility(R.id.tv_customer_state, View.VISIBLE).setVisibility(R.id.tv_order_state, View.VISIBLE).setVisibility(R.id.btn_task_more, View.INVISIBLE);
                    // A status outside the listed codes shows no state text, so the holder does not
                    // keep the previous row's.
                    switch (status) {
                        case "0":
                            //待提交
                            holder.setText(R.id.tv_order_state, R.string.waiting_for_submit);
                            holder.setTextColor(R.id.tv_order_state, getResources().getColor(R.color.col_bt_refuse));
                            break;
                        case "5":
                            //取消
                            holder.setText(R.id.tv_order_state, R.string.task_canceled);
                            holder.setTextColor(R.id.tv_order_state, getResources().getColor(R.color.btn_delete_color));
                            break;
                        case "3":
                            //任务失败
                            holder.setText(R.id.tv_order_state, R.string.task_filed);
                            holder.setTextColor(R.id.tv_order_state, getResources().getColor(R.color.col_button));

                            break;
                        case "1":
                            //进行中
                            holder.setText(R.id.tv_order_state, R.string.in_progress);
                            holder.setTextColor(R.id.tv_order_state, getResources().getColor(R.color.btn_save_color));
                            break;
                        case "2":
                            //待审核
                            holder.setText(R.id.tv_order_state, R.string.task_wait_check);
                            holder.setTextColor(R.id.tv_order_state, getResources().getColor(R.color.col_bt_refuse));
                            break;
                        default:
                            holder.setText(R.id.tv_order_state, "");
                            break;
                    }
                }
                holder.setText(R.id.tv_order_name, Html.fromHtml(name));
                // Any priority other than "1", including an empty one, is shown as ordinary; for
                // list rows the text is set but the view was hidden above.
                if ("1".equals(priority)) {
                    holder.setText(R.id.tv_customer_state, getString(R.string.urgent));
                    holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.ind_red));
                } else {
                    holder.setText(R.id.tv_customer_state, getString(R.string.ordinary));
                    holder.setTextColor(R.id.tv_customer_state, getResources().getColor(R.color.col_grey_item));
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // Role for the detail screen: 1 creator only, 2 performer only, 3 both, 4 neither;
                // a null creator or performer (none assigned) matches nobody.
                String id = UserUtil.getUserInfo().getId();
                String creator = list.get(position).getCreator();
                String performer = list.get(position).getPerformer();
                int role;
                if (id.equals(creator)) {
                    //我是创建者
                    if (id.equals(performer)) {
                        //既是创建者又是执行者
                        role = 3;
                    } else {
                        role = 1;
                    }
                } else {
                    if (id.equals(performer)) {
                        //我是执行者
                        role = 2;
                    } else {
                        role = 4;
                    }
                }
                // isList 0 opens the single-task detail and 1 the list detail, each with the task
                // id and the role under a different extra key; any other value opens nothing. Both
                // are started from the parent fragment with request code 0x3e, so the result goes
                // to that fragment, not this one.
                if (list.get(position).getIsList() == 0) {
                    getParentFragment().startActivityForResult(new Intent(getActivity(), TaskDetailActivity.class)
                            .putExtra("TASK_ID", list.get(position).getId())
                            .putExtra("TASK_ACTIVITY_TYPE", role), 0x3e);
                } else if (list.get(position).getIsList() == 1){
                    getParentFragment().startActivityForResult(new Intent(getActivity(), TaskListDetailActivity.class)
                            .putExtra("TASK_ID", list.get(position).getId())
                            .putExtra("TASK_LIST_ACTIVITY_TYPE", role), 0x3e);
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_2);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * 选择任务状态
     */
    private void showChooseTaskStateDialog() {
        // This local list holds the dialog's option labels and shadows the task list field.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.task_state_array));
        DialogUtil.showChooseDialog(getContext(), getString(R.string.please_choose_state), list, position -> {
            // Positions follow the order of task_state_array: 0 is all ("99"), then positions 1 to
            // 5 give "0", "1", "2", "3" and "5"; the button label uses the same strings as the row
            // states.
            switch (position) {
                case 1:
                    btnChooseType.setText(getString(R.string.waiting_for_submit));
                    taskState = "0";
                    break;
                case 2:
                    btnChooseType.setText(getString(R.string.in_progress));
                    taskState = "1";
                    break;
                case 3:
                    btnChooseType.setText(getString(R.string.task_wait_check));
                    taskState = "2";
                    break;
                case 4:
                    btnChooseType.setText(getString(R.string.task_filed));
                    taskState = "3";
                    break;
                case 5:
                    btnChooseType.setText(getString(R.string.task_canceled));
                    taskState = "5";
                    break;
                case 0:
                    btnChooseType.setText(getString(R.string.all));
                    taskState = "99";
                    break;
            }
            // Any pick, even one outside the cases above, reloads from page 1 with the current
            // filter and replaces the list.
            type = 1;
            page = 1;
            getTaskList();
        });
    }

    /**
     * 选择创建类型
     */
    private void showCreateTypeDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.build_task_type_array));
        DialogUtil.showChooseDialog(getContext(), getString(R.string.build_type), list, position -> {
            if (position == 0) {
                // Both create screens share request code 0x3e, started from the parent WorkFragment,
                // whose onActivityResult reloads this list.
                getParentFragment().startActivityForResult(new Intent(getContext(), AddTaskListActivity.class), 0x3e);
            } else if (position == 1){
                getParentFragment().startActivityForResult(new Intent(getContext(), AddSingleTaskActivity.class), 0x3e);
            }
        });
    }

    /**
     * 获取任务列表
     */
    private void getTaskList() {
        Map<String, String> map = new HashMap<>();
        // companyId is read on every call, so a company switch takes effect on the next fetch.
        map.put("companyId", UserUtil.getSelectedCompany().getCompanyId());
        map.put("status", taskState);
        map.put("limit", String.valueOf(10));
        // A refresh always asks for page 1 whatever page holds; only a load-more sends page.
        map.put("page", String.valueOf(type == 1 ? 1 : page));
            presenter.okGetTaskList(map);
    }

    @Override
    public void refreshData() {
        // Public entry that reloads the list from page 1 and keeps the status filter; the null
        // check skips the fetch when the presenter has not been created yet.
        type = 1;
        page = 1;
        if (presenter != null)
        getTaskList();

    }
}
