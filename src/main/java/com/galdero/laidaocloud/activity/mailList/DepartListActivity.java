/*
 * Shows one company's departments and members as a paged, pull-to-refresh list, ten rows per
 * request. It reloads from the first page whenever the screen resumes or is pulled down. The
 * shared type and page fields tell the presenter callback whether to replace or append rows and
 * which page to ask for next. Tapping a department opens its member list; tapping a person opens
 * either the user's own profile or that person's detail page. The add button offers adding a
 * member or a department to this company.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrgAndUserResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公司下的部门列表
 */

public class DepartListActivity extends BaseActivity {


    /**
     * Next page to request, starting at 1; it advances only after a full page arrives.
     */
    private int page = 1;
    private RVCommonAdapter<OrgAndUserResult> adapter;

    /**
     * 1 means the pending request is a refresh that replaces rows, and 2 means a load-more that
     * appends. It must be set before each getDepartList call so the callback stops the matching
     * indicator.
     */
    private int type = 1;
    private SmartRefreshLayout refreshLayout;
    private MainPresenter<List<OrgAndUserResult>> presenter;

    private String companyId;
    private String companyName;

    /**
     * Backing list for adapter, cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    private List<OrgAndUserResult> list = new ArrayList<>();


    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<List<OrgAndUserResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, List<OrgAndUserResult> data) {
                // A refresh clears the old rows only once its answer arrives, so the previous rows
                // stay on screen while loading.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The page size of 10 must match the size sent in getDepartList. A short page ends
                // paging, and a full page moves page forward for the next load-more. For example,
                // page 1 returns 10 rows, so page becomes 2 and load-more stays on; page 2 then
                // returns 4 rows, so load-more is turned off and page stays 2.
                if (data.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_department_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        companyId = getIntent().getStringExtra("COMPANY_ID");
        companyName = getIntent().getStringExtra("COMPANY_NAME");
        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_title);
        title.setText(companyName);
        ImageView add = findViewById(R.id.iv_add);
        add.setOnClickListener(v -> chooseAddType());

        refreshLayout = findViewById(R.id.refresh);

        RecyclerView recycler = findViewById(R.id.recycler_department_or_member);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses page as last advanced by a full result.
                type = 2;
                getDepartList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getDepartList();
            }
        });

        adapter = new RVCommonAdapter<OrgAndUserResult>(DepartListActivity.this, R.layout.layout_share_to_item, list) {
            @Override
            protected void convert(ViewHolder holder, OrgAndUserResult userResult, int position) {
                ImageView head = holder.getView(R.id.iv_share_to_head);
                String name = userResult.getName();
                // Type 1 rows are departments with a fixed icon and an arrow. Other rows are
                // people with an avatar or name initials plus the not_distribution label.
                if (userResult.getType() == 1) {
                    head.setImageResource(R.mipmap.ic_zuzhicompany_department);
                    head.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                    holder.setVisibility(R.id.tv_customer_depart, View.INVISIBLE);
                    holder.setVisibility(R.id.iv_goto, View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(userResult.getIcon())) {
                        GlideUtil.loadHead(userResult.getIcon(), head);
                        head.setVisibility(View.VISIBLE);
                        holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                    } else {
                        head.setVisibility(View.INVISIBLE);
                        holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                        // Initials rule: a name under three characters is shown whole, exactly
                        // three drops the first character, and longer names take the first two;
                        // for example, "Zhang" gives "Zh".
                        if (name.length() < 3) {
                            holder.setText(R.id.tv_conversation_head_text, name);
                        } else if (name.length() == 3) {
                            holder.setText(R.id.tv_conversation_head_text, name.substring(1));
                        } else {
                            holder.setText(R.id.tv_conversation_head_text, name.substring(0, 2));
                        }
                    }
                    holder.setVisibility(R.id.iv_goto, View.INVISIBLE);
                    holder.setVisibility(R.id.tv_customer_depart, View.VISIBLE);
                    holder.setText(R.id.tv_customer_depart, R.string.not_distribution);
                }

                holder.setText(R.id.tv_customer_name, name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // A department row passes its id and getDeparmentName, together with this
                // company's id and name, to the department member screen.
                if (list.get(position).getType() == 1) {
                    Intent intent = new Intent(DepartListActivity.this, DepartMemberListActivity.class)
                            .putExtra("ORGANIZATION_ID", list.get(position).getId())
                            .putExtra("ORGANIZATION_NAME", list.get(position).getDeparmentName())
                            .putExtra("COMPANY_ID", companyId)
                            .putExtra("COMPANY_NAME", companyName);
                    startActivity(intent);
                } else {
                    // A person whose phone equals the signed-in user's phone opens the user's own
                    // profile instead of a friend detail page.
                    if (list.get(position).getPhone().equals(UserUtil.getUserInfo().getPhone())) {
                        startActivity(new Intent(DepartListActivity.this, MyProfileActivity.class));
                    } else {
                        startActivity(new Intent(DepartListActivity.this, FriendDetailActivity.class).putExtra("FRIEND_PHONE", list.get(position).getPhone()));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return reloads from page 1; otherwise the last page and load-more mode are reused.
        type = 1;
        page = 1;
        getDepartList();
    }

    private void getDepartList() {
        // Page number and the fixed page size of 10 are sent as strings for this company.
        presenter.loadOrgAndUser(companyId, String.valueOf(page), String.valueOf(10));
    }

    private void chooseAddType() {
        // Position 0 of add_depart_type_array opens friend adding in mode 2 for this company; any
        // other position opens department creation.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.add_depart_type_array));
        DialogUtil.showChooseDialog(this, getString(R.string.please_choose_type), items, position -> {
            if (position == 0) {
                startActivity(new Intent(this, AddFriendActivity.class).putExtra("ADD_FRIEND_ACTIVITY_TYPE", 2).putExtra("COMPANY_ID", companyId));
            } else {
                startActivity(new Intent(this, AddDepartmentActivity.class).putExtra("COMPANY_ID", companyId).putExtra("COMPANY_NAME", companyName));
            }
        });
    }
}
