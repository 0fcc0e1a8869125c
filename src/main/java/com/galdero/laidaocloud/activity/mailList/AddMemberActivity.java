/*
 * Shows a paged list of users fetched for the company in COMPANY_ID and acts on a tapped row
 * according to ADD_MEMBER_ACTIVITY_TYPE. With 0 it adds the user to the organization in
 * ORGANIZATION_ID; with any other value it returns the user's id and name to the caller as the
 * chosen leader. Pages of ten come from loadNoHandleUser. The type field records whether the
 * pending request is a refresh or a load-more, and the shared callback uses it to decide whether
 * to reset the list and the page. initData starts the first request as a refresh.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrgAndUserResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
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

public class AddMemberActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private MainPresenter<List<OrgAndUserResult>> noHandleUserPresenter;
    private EmptyWrapper wrapper;
    private List<OrgAndUserResult> list = new ArrayList<>();
    /**
     * The next page to request when loading more; after a full page it points one past the last
     * page received.
     */
    private int page = 1;
    /**
     * 1 while a refresh is pending and 2 for a load-more. It is set before each request and read
     * by the reply, so it starts at 1 for the first load.
     */
    private int type = 1;
    private OkPresenter<Result> addMemberPresenter;
    /**
     * 0 (the default) adds the tapped user to an organization; any other value makes this screen a
     * leader picker.
     */
    private int addType;
    private String companyId;

    @Override
    protected void initPresenter() {
        // showLoading does nothing here, and the callbacks only end the refresh layout's refresh
        // or load-more state.
        noHandleUserPresenter = new MainPresenter<>(new MvpView<List<OrgAndUserResult>>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, List<OrgAndUserResult> data) {
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                    page = 1;
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Fewer than ten rows means the last page: load-more is turned off and page stays.
                // For example, a refresh returning 10 rows sets page to 2 and enables load-more;
                // loading page 2 then returns 4 rows, which are appended, and load-more stops. A
                // final page of exactly ten still enables load-more, and the next load returns
                // fewer rows and turns it off.
                if (data.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }
                list.addAll(data);
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                // The list and page are left as they were, so a retry asks for the same page
                // again.
                ToastUtils.showToast(msg);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        addMemberPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result result) {
                hideLoader();
                ToastUtils.showToast(msg);
                // RESULT_OK with no data tells the caller that a member was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        }, Result.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_to_customer;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        companyId = getIntent().getStringExtra("COMPANY_ID");
        String orgId = getIntent().getStringExtra("ORGANIZATION_ID");
        String title = getIntent().getStringExtra("COMPANY_NAME");
        addType = getIntent().getIntExtra("ADD_MEMBER_ACTIVITY_TYPE", 0);
        ImageView mBtnBack = (ImageView) findViewById(R.id.btn_toolbar_left);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        mBtnBack.setOnClickListener(v -> finish());
        mTvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A load-more keeps the current list and page; they change only when the reply
                // arrives.
                type = 2;
                getNoHandleUser();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh asks for page 1; the list is cleared and page reset only when the reply
                // arrives, so old rows stay visible until then and a failed refresh leaves page as
                // it was.
                type = 1;
                getNoHandleUser();

            }
        });

        RVCommonAdapter<OrgAndUserResult> adapter = new RVCommonAdapter<OrgAndUserResult>(this, R.layout.layout_share_to_item, list) {
            @Override
            protected void convert(ViewHolder holder, OrgAndUserResult orgAndUserResult, int position) {
                String name = orgAndUserResult.getName();
                ImageView mIvHead = holder.getView(R.id.iv_share_to_head);
                if (!TextUtils.isEmpty(orgAndUserResult.getIcon())) {
                    GlideUtil.loadHead(orgAndUserResult.getIcon(), mIvHead);
                    mIvHead.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                } else {
                    mIvHead.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                    // Same avatar text rule as the friend search rows: a name of up to two
                    // characters is shown whole, three characters lose the first, and longer names
                    // keep the first two.
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_conversation_head_text, name);
                    } else if (name.length() == 3) {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_customer_name, name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // 0 为添加成员到部门，否则为选择负责人
                if (addType == 0) {
                    Map<String, String> map = new HashMap<>();
                    // Adding a member sends getRecordId() as "id", but picking a leader returns
                    // getId(); these are two different fields.
                    map.put("id", list.get(position).getRecordId());
                    map.put("organizationId", orgId);
                    addMemberPresenter.okAddMemberToOrg(map);
                } else {
                    // The caller reads LEADER_ID and LEADER_NAME from this result, and
                    // AddDepartmentActivity accepts it only with RESULT_OK.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("LEADER_ID",
                            list.get(position).getId()).
                            putExtra("LEADER_NAME", list.get(position).getName()));
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });

        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        // The first load uses type's initial value of 1, so it runs as a refresh of page 1.
        getNoHandleUser();
    }

    private void getNoHandleUser() {
        // A refresh asks for page 1 whatever page holds, and a load-more asks for page. The page
        // size 10 must match the fewer-than-ten check in onSuccess, which decides when the last
        // page has arrived.
        noHandleUserPresenter.loadNoHandleUser(String.valueOf(type == 1 ? 1 : page), String.valueOf(10), companyId);
    }
}
