/*
 * Shows a paged list of task notifications with pull-to-refresh and load-more. Each request sends
 * the current page and a fixed limit of 10 through the presenter. The success callback reads the
 * shared type flag to decide whether to clear the list (refresh, type 1) or append to it (load
 * more, type 2), and it advances page only after a full page arrives. The adapter turns each
 * item's status code into a coloured label and an HTML sentence built from the creator or
 * performer and the task name. The EmptyWrapper shows an empty layout while the list has no rows.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.TaskNotificationItemResult;
import com.galdero.laidaocloud.entity.TaskNotificationResult;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskNotificationActivity extends BaseActivity {

    /**
     * Created in initPresenter and used by getTaskNotification. Its callbacks dereference
     * refreshLayout and wrapper, so both must be assigned before the first response arrives.
     */
    private OkPresenter<TaskNotificationResult> presenter;
    private SmartRefreshLayout refreshLayout;
    private EmptyWrapper wrapper;

    /**
     * Next page to request, starting at 1. Refresh resets it to 1, and onSuccess increments it
     * only after a full page of 10, so load more asks for the following page.
     */
    private int page = 1;
    /**
     * Kind of request in flight: 1 for refresh or the first load, 2 for load more. onSuccess and
     * onFailed read it to finish the matching indicator and to decide whether to clear the list.
     */
    private int type = 1;

    /**
     * Backing list shared with the adapter by reference. It is changed in place and the wrapper is
     * notified; it is never replaced, so the adapter keeps seeing the same rows.
     */
    private List<TaskNotificationItemResult> list = new ArrayList<>();

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<TaskNotificationResult>(new MvpView<TaskNotificationResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, TaskNotificationResult result) {
                // Refresh replaces the rows. Clearing happens here, after the response, so the old
                // rows stay visible while the request runs.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // Fewer than 10 rows means the last page. For example, 7 rows on page 3 disable
                // load more and leave page at 3, while exactly 10 rows keep load more on and move
                // page to 4. If the last page holds exactly 10, the next load returns an empty
                // page, and that response disables load more.
                if (result.getData().size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }

                list.addAll(result.getData());
                // Notifies the wrapper, not the inner adapter, so the empty view appears and
                // disappears along with the list.
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                // On failure the rows already shown are kept; only the matching indicator is
                // stopped.
                ToastUtils.showToast(error);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, TaskNotificationResult.class);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.task_notification);

        refreshLayout = findViewById(R.id.task_notification_refresh);
        RecyclerView recycler = findViewById(R.id.task_notification_recycler);

        // Both gestures go through the same request method; only type and page differ.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is left as onSuccess set it, which already points at the next page.
                type = 2;
                getTaskNotification();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getTaskNotification();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new SpaceItemDecoration()
                .setRowSpace(10, true));
        RVCommonAdapter adapter = new RVCommonAdapter<TaskNotificationItemResult>(this,
                R.layout.layout_task_notification_item, list) {
            @Override
            protected void convert(ViewHolder holder, TaskNotificationItemResult itemResult, int position) {
                String creator;
                String performer;
                String taskName;
                // Starts at -1, so a status value outside the switch below falls to the default
                // case, which empties the status and content views of this recycled holder.
                int state = -1;

                if (!TextUtils.isEmpty(itemResult.getRecordTime())) {
                    // substring(0, 16) keeps "yyyy-MM-dd HH:mm" of the record time; it and
                    // substring(0, 10) assume the server sends times at least that long. A shorter
                    // non-empty value throws StringIndexOutOfBoundsException.
                    holder.setText(R.id.tv_notice_time,
                            String.format("任务截止时间：%s", itemResult.getRecordTime().substring(0, 16)));
                } else {
                    holder.setText(R.id.tv_notice_time, "");
                }

                if (!TextUtils.isEmpty(itemResult.getEndTime())) {
                    holder.setText(R.id.tv_notice_end_time, itemResult.getEndTime().substring(0, 10));
                } else {
                    holder.setText(R.id.tv_notice_end_time, "");
                }

                creator = itemResult.getCreator();
                performer = itemResult.getPerformer();
                taskName = itemResult.getTaskName();

                // Maps the server status code to a display state: "0" to 0 (waiting for submit),
                // "1" to 3 (in progress), "2" to 4 (waiting for check), "3" to 2 (filed) and "5"
                // to 1 (canceled). Any other code, such as "4", keeps -1.
                switch (itemResult.getStatus()) {
                    case "0":
                        state = 0;
                        break;
                    case "1":
                        state = 3;
                        break;
                    case "2":
                        state = 4;
                        break;
                    case "3":
                        state = 2;
                        break;
                    case "5":
                        state = 1;
                        break;
                }

                // Each case sets the label text, its colour and the content sentence, so a
                // recycled holder keeps no text from an earlier item. Html.fromHtml turns the font
                // tag around the task name into coloured text.
                switch (state) {
                    case 0:
                        holder.setText(R.id.tv_notice_state, R.string.waiting_for_submit)
                                .setTextColor(R.id.tv_notice_state,
                                        getResources().getColor(R.color.col_bt_refuse));
                        holder.setText(R.id.tv_notice_content, Html.fromHtml(
                                creator + " 保存了 <font color='#4DA0FF'>"
                                        + taskName + "</font> "));

                        break;
                    case 1:
                        holder.setText(R.id.tv_notice_state, R.string.task_canceled)
                                .setTextColor(R.id.tv_notice_state,
                                        getResources().getColor(R.color.btn_delete_color));
                        holder.setText(R.id.tv_notice_content, Html.fromHtml(
                                creator + " 撤销了 <font color='#4DA0FF'>"
                                        + taskName + "</font> 请留意"));
                        break;
                    case 2:
                        holder.setText(R.id.tv_notice_state, R.string.task_filed)
                                .setTextColor(R.id.tv_notice_state,
                                        getResources().getColor(R.color.col_button));
                        holder.setText(R.id.tv_notice_content, Html.fromHtml(
                                creator + " 创建的 <font color='#4DA0FF'>"
                                        + taskName + "</font>  已归档"));
                        break;
                    case 3:
                        holder.setText(R.id.tv_notice_state, R.string.in_progress)
                                .setTextColor(R.id.tv_notice_state,
                                        getResources().getColor(R.color.btn_save_color));
                        holder.setText(R.id.tv_notice_content, Html.fromHtml(
                                creator + " 提交了 <font color='#4DA0FF'>"
                                        + taskName + "</font> 并指派你完成"));
                        break;
                    // Only this state names the performer instead of the creator.
                    case 4:
                        holder.setText(R.id.tv_notice_state, R.string.task_wait_check)
                                .setTextColor(R.id.tv_notice_state,
                                        getResources().getColor(R.color.col_bt_refuse));

                        holder.setText(R.id.tv_notice_content, Html.fromHtml(
                                performer + " 完成并提交审核你指派的 <font color='#4DA0FF'>"
                                        + taskName + "</font> "));
                        break;
                    default:
                        holder.setText(R.id.tv_notice_state, "").setText(R.id.tv_notice_content, "");
                        break;
                }
            }
        };

        // Wraps the adapter so the empty layout replaces the list while it has no rows.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);

        recycler.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        super.initData();
        // The first load uses the initial type 1 and page 1, so it behaves like a refresh.
        getTaskNotification();
    }

    /**
     * Builds the limit and page query values. The limit of 10 must match the threshold in
     * onSuccess that decides whether more pages exist.
     */
    private void getTaskNotification() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(10));
        map.put("page", String.valueOf(page));
        presenter.okGetTaskNotification(map);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_notification;
    }
}
