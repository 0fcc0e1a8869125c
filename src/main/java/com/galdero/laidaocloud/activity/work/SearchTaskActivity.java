/*
 * Searches tasks by name and shows the matches in a list. Typing only toggles the clear button; a
 * search starts when the text gains a line break (the Enter key), which is stripped before the
 * query is sent. getTaskList sends the name through the presenter, and its success callback
 * refills the shared list and refreshes the wrapper adapter that the RecyclerView holds. Each row
 * gets status and priority labels chosen from the task's string codes.
 */
package com.galdero.laidaocloud.activity.work;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.TaskListResult;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTaskActivity extends BaseActivity{

    private OkPresenter<TaskListResult> presenter;
    private EditText mEdSearch;
    private ImageView mBtnClearSearch;
    /**
     * Query sent by getTaskList; it is set only when a line break is typed, not on every
     * keystroke, so it can lag behind what the box shows.
     */
    private String taskName;
    /**
     * Backing list shared with the row adapter; onSuccess replaces its contents in place, so the
     * adapter keeps the same reference.
     */
    private List<TaskListResult.DataBean> list = new ArrayList<>();
    private EmptyWrapper wrapper;

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<TaskListResult>() {
            @Override
            public void onSuccess(String msg, TaskListResult object) {
                // Clear then addAll replaces rather than appends, so each search shows only the
                // rows of its own single page.
                list.clear();
                list.addAll(object.getData());
                // The wrapper, not the inner adapter, is notified because it is the adapter
                // attached to the RecyclerView.
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void showLoading() {

            }
        },TaskListResult.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_task;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.back).setOnClickListener(v->finish());
        ((TextView)findViewById(R.id.tv_title)).setText("搜索任务");
        //为编辑框设置文字监听事件
        mEdSearch =  findViewById(R.id.ed_search);
        mEdSearch.setHint(R.string.please_input_task_name);
        mBtnClearSearch = findViewById(R.id.iv_clear_search);
        RecyclerView recyclerView = findViewById(R.id.search_task_recycler);
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //拿到输入框给service传值
                String str = s.toString();

                // A line break marks a submitted search. Example: typing "abc" and pressing Enter
                // gives "abc\n", which enters this branch; plain "abc" does not, so it sends no
                // request.
                if (!str.isEmpty()&& (str.contains("\r")||str.contains("\n"))){
                    // setText re-enters onTextChanged with "abc"; that nested call finds no line
                    // break, so it only shows the clear button and does not search again.
                    mEdSearch.setText(str.replace("\r","").replace("\n",""));
                    // Read back after setText so the query is the stripped text, not the raw
                    // string s.
                    taskName = mEdSearch.getText().toString();
                    getTaskList();
                }
                //如果输入框没有内容逻辑处理
                if (str.length() == 0) {
                    //把清除按钮隐藏
                    mBtnClearSearch.setVisibility(View.INVISIBLE);
                }
                //如果用户开始输入，显示清除按钮
                if (str.length()>0){
                    mBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清除按钮的监听事件
        mBtnClearSearch.setOnClickListener(view -> mEdSearch.getText().clear());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(10,true));
        // Rows bind to the same list object that onSuccess refills.
        RVCommonAdapter adapter = new RVCommonAdapter<TaskListResult.DataBean>(this,R.layout.layout_my_task_item,list) {
            @Override
            protected void convert(ViewHolder holder, TaskListResult.DataBean dataBean, int position) {
                holder.setText(R.id.tv_order_name,dataBean.getTaskName());
                // Status "1" and "2" show both labels (a recycled row may have hidden them) and hide
                // the more button. Any other status shows the button and hides both labels, so the
                // priority text set below stays invisible for those rows.
                switch (dataBean.getStatus()){
                    case "1":
                        holder.setText(R.id.tv_order_state,"进行中");
                        holder.setTextColor(R.id.tv_order_state,getResources().getColor(R.color.col_green_item));
                        holder.setVisibility(R.id.btn_task_more,View.GONE);
                        holder.setVisibilitys(View.VISIBLE,R.id.tv_order_state,R.id.tv_customer_state);
                        break;
                    case "2":
                        holder.setText(R.id.tv_order_state,"待审核");
                        holder.setTextColor(R.id.tv_order_state,getResources().getColor(R.color.col_bt_refuse));
                        holder.setVisibility(R.id.btn_task_more,View.GONE);
                        holder.setVisibilitys(View.VISIBLE,R.id.tv_order_state,R.id.tv_customer_state);
                        break;
                    default:
                        holder.setVisibility(R.id.btn_task_more,View.VISIBLE);
                        holder.setVisibility(R.id.tv_customer_state,View.GONE);
                        holder.setVisibility(R.id.tv_order_state,View.GONE);
                        break;
                }
                // Only priorities "1" and "2" write text; any other value leaves whatever the
                // reused row last showed. A null priority, like a null status above, makes the
                // String switch throw NullPointerException.
                switch (dataBean.getPriority()) {
                    case "1":
                        holder.setText(R.id.tv_customer_state,"紧急");
                        holder.setTextColor(R.id.tv_customer_state,getResources().getColor(R.color.ind_red));
                        break;
                    case "2":
                        holder.setText(R.id.tv_customer_state,"普通");
                        holder.setTextColor(R.id.tv_customer_state,getResources().getColor(R.color.col_grey_item));
                        break;
                }
                // The performer and end time fill the views with ids tv_order_time and
                // tv_order_number.
                holder.setText(R.id.tv_order_time,dataBean.getPerformer());
                holder.setText(R.id.tv_order_number,dataBean.getEndTime());
            }
        };
        // The RecyclerView gets this wrapper, set with an empty-state layout, and onSuccess
        // notifies the wrapper.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * Always asks for page 1 with a limit of 10 in the selected company, so results beyond that
     * page never show. Clearing the box sends no request, so the last results stay listed.
     */
    private void getTaskList() {
        Map<String,String> params = new HashMap<>();
        params.put("companyId",UserUtil.getSelectedCompany().getCompanyId());
        params.put("limit", String.valueOf(10));
        params.put("page", "1");
        params.put("taskName",taskName);
        presenter.okGetTaskList(params);
    }
}
