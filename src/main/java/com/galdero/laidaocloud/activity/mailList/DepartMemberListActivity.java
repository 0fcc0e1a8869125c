/*
 * Lists the members of one organization, named by the ORGANIZATION_ID extra, in a pull-to-refresh,
 * paged list where a member can be removed by swiping left and added through the title bar button.
 * Responses from orgUserPresenter go to one shared list that the adapter reads, and the type field
 * decides whether a response replaces the rows or is appended to them. A refresh, a successful
 * delete and a successful return from the add screen all reset type to 1 and page to 1 and reload
 * from the start. The response callbacks use refreshLayout and wrapper, so initWidget must have
 * set both before getMemberList runs.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrgAndUserResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DisplayUtils;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司部门成员列表
 */

public class DepartMemberListActivity extends BaseActivity {
    /**
     * Rows shown by the adapter. Item-click and swipe-menu positions index straight into this
     * list, and it is cleared or extended only in the member-list success callback.
     */
    private List<OrgAndUserResult> list = new ArrayList<>();
    private EmptyWrapper wrapper;
    private MainPresenter<List<OrgAndUserResult>> orgUserPresenter;
    /**
     * Next page to request. It starts at 1, moves forward only after a full page arrives, and goes
     * back to 1 on every reload.
     */
    private int page = 1;
    private int type = 1;      //1:下拉刷新，并清空list   2:上拉加载，不清空list
    private SmartRefreshLayout refreshLayout;
    private String orgId;
    private MainPresenter<String> deleteMemberPresenter;

    @Override
    protected void initPresenter() {
        orgUserPresenter = new MainPresenter<>(new MvpView<List<OrgAndUserResult>>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, List<OrgAndUserResult> data) {
                // A refresh replaces the rows. The clear waits for a successful response, so a
                // failed refresh leaves the old rows on screen.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The threshold matches the page size of 10 sent by getMemberList. A short page
                // means there is nothing more to load, so load-more is turned off and page stays
                // the same. With 25 members: page 1 returns 10 rows and page becomes 2, page 2
                // returns 10 and page becomes 3, page 3 returns 5, load-more is turned off and the
                // list holds 25.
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
                ToastUtils.showToast(msg);
                // Only the spinner for the current mode is stopped. Page and list are left
                // unchanged, so a retry asks for the same page again.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        deleteMemberPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, String data) {
                ToastUtils.showToast(msg);
                // The whole list is reloaded from page 1 instead of removing one row locally.
                type = 1;
                page = 1;
                getMemberList();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_depart_member;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // orgId is kept in a field because getMemberList and the add-member intent read it later.
        // The company extras are used only for the subtitle and the add screen.
        orgId = getIntent().getStringExtra("ORGANIZATION_ID");
        String orgName = getIntent().getStringExtra("ORGANIZATION_NAME");
        final String companyId = getIntent().getStringExtra("COMPANY_ID");
        final String companyName = getIntent().getStringExtra("COMPANY_NAME");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(orgName);
        TextView mTvSubTitle = findViewById(R.id.tv_sub_title);
        mTvSubTitle.setText(String.format("(%s)", companyName));
        TextView mTvRight = findViewById(R.id.btn_right);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.add_member);
        // Request code 53 is checked again in onActivityResult, which reloads the list only when
        // the add screen returns RESULT_OK.
        mTvRight.setOnClickListener(v -> startActivityForResult(new Intent(this, AddMemberActivity.class)
                .putExtra("COMPANY_ID", companyId)
                .putExtra("COMPANY_NAME", companyName)
                .putExtra("ORGANIZATION_ID", orgId)
                .putExtra("ADD_MEMBER_ACTIVITY_TYPE", 0), 53));
        refreshLayout = findViewById(R.id.refresh);
        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_depart_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        // Each row gets one right-side delete item, 80dp wide and as tall as the row. Taps on it
        // reach the item-menu listener set below.
        SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
            int width = DisplayUtils.INSTANCE.dp2px(80);
            SwipeMenuItem deleteItem = new SwipeMenuItem(DepartMemberListActivity.this)
                    .setText(R.string.btn_delete)
                    .setTextColor(getResources().getColor(R.color.col_text))
                    .setBackground(R.color.col_btn_deletefriend)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        };
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the page value set by the last full response and appends the new
                // rows.
                type = 2;
                getMemberList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getMemberList();
            }
        });
        RVCommonAdapter<OrgAndUserResult> adapter = new RVCommonAdapter<OrgAndUserResult>(this, R.layout.layout_share_to_item, list) {
            @Override
            protected void convert(ViewHolder holder, OrgAndUserResult member, int position) {
                String nickName = member.getName();
                ImageView mIvHead = holder.getView(R.id.iv_share_to_head);
                if (!TextUtils.isEmpty(member.getIcon())) {
                    GlideUtil.loadHead(member.getIcon(), mIvHead);
                    mIvHead.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                } else {
                    mIvHead.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                    // Text shown in place of the avatar: a name shorter than 3 characters is shown
                    // whole, a name of exactly 3 shows its last two ("ABC" gives "BC"), and a
                    // longer name shows its first two ("ABCD" gives "AB").
                    if (nickName.length() < 3) {
                        holder.setText(R.id.tv_conversation_head_text, nickName);
                    } else if (nickName.length() == 3) {
                        holder.setText(R.id.tv_conversation_head_text, nickName.substring(1));
                    } else {
                        holder.setText(R.id.tv_conversation_head_text, nickName.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_customer_name, nickName);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The signed-in user's own row opens their profile. Any other row opens the friend
                // detail screen, keyed by the member's phone.
                if (list.get(position).getPhone().equals(UserUtil.getUserInfo().getPhone())) {
                    startActivity(new Intent(DepartMemberListActivity.this, MyProfileActivity.class));
                } else {
                    startActivity(new Intent(DepartMemberListActivity.this, FriendDetailActivity.class)
                            .putExtra("FRIEND_PHONE", list.get(position).getPhone()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            // Sends the member's sysId. The list changes only after deleteMemberPresenter reports
            // success and the list is reloaded.
            deleteMemberPresenter.deleteMember(list.get(position).getSysId());
        });
        // The wrapper shows the empty-text layout while list has no rows, which is why data
        // changes are signalled on wrapper and not on adapter.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        getMemberList();
    }

    private void getMemberList() {
        // Page number and the fixed page size of 10 are sent as strings. The size must stay in
        // step with the check in onSuccess.
        orgUserPresenter.loadOrgAndUser(orgId, String.valueOf(page), String.valueOf(10));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 53 && resultCode == RESULT_OK) {
            type = 1;
            page = 1;
            getMemberList();
        }
    }
}
