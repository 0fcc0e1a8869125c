package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.FriendDetailResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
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
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   :群成员页面
 * </pre>
 */
public class GroupMemberListActivity extends BaseActivity {

    private MainPresenter<List<FriendDetailResult>> groupMemberPresenter;
    private MainPresenter<String> exitGroupPresenter;
    private OkPresenter<Result> removeMemberPresenter;
    private String groupId;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Mode of the request in flight: 1 is a refresh that replaces the list, 2 is a load-more that
     * appends to it. It must be set before each fetch, because onSuccess and onFailed read it to
     * decide which indicator to finish.
     */
    private int type = 1;
    private List<FriendDetailResult> list = new ArrayList<>();
    private EmptyWrapper wrapper;
    /**
     * Only ever set to true, never reset. Once a page shows the current user as lord, the add
     * button and the delete swipe item stay for the rest of the activity.
     */
    private boolean iAmLord;
    private String myId = UserUtil.getUserInfo().getId();

    @Override
    protected void initPresenter() {
        groupMemberPresenter = new MainPresenter<>(new MvpView<List<FriendDetailResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, List<FriendDetailResult> data) {
                // A refresh clears the old rows only when its response arrives, so the list is not
                // emptied while the request is pending or after it fails.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The page size is 10, matching getGroupMember. A short page means there is
                // nothing more, so load-more is turned off and page is not advanced. A full page
                // moves page forward, so the next load-more asks for page + 1.
                if (data.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    page++;
                }
                list.addAll(data);
                wrapper.notifyDataSetChanged();
                // Only the newly received page is scanned. The user's own row may sit on any page,
                // so lord status can first appear on a later load-more.
                for (FriendDetailResult item:
                        data) {
                    if (item.getId().equals(myId) && item.getIsLord() == 1) {
                        iAmLord = true;
                    }
                }
                if (iAmLord) {
                    showAddBtn();
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        exitGroupPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, String data) {
                hideLoader();
                ToastUtils.showToast(message);
                finish();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });
        removeMemberPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, Result data) {
                hideLoader();
                ToastUtils.showToast(message);
                type = 1;
                page = 1;
                getGroupMember();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        }, Result.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Every request on this screen uses groupId. Nothing here checks whether the extra is
        // present.
        groupId = getIntent().getStringExtra("GROUP_ID");
        ImageView back = findViewById(R.id.iv_back_common);
        back.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_title_common);
        title.setText(R.string.group_member);
        Button exit = findViewById(R.id.btn_exit_myself);
        exit.setVisibility(View.VISIBLE);
        // The exit button is always shown, whatever the user's role.
        exit.setOnClickListener(v -> exitGroupPresenter.exitFromGroup(groupId));
        refreshLayout = findViewById(R.id.refresh);
        SwipeRecyclerView recyclerList = findViewById(R.id.recycler);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                type = 2;
                getGroupMember();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getGroupMember();
            }
        });
        RVCommonAdapter<FriendDetailResult> adapter = new RVCommonAdapter<FriendDetailResult>(this, R.layout.layout_contact_group_item, list) {
            @Override
            protected void convert(ViewHolder holder, FriendDetailResult data, int position) {
                // A member with no nickname is shown by phone number, both in the name field and
                // in the text avatar.
                String name = data.getNickName();
                if (TextUtils.isEmpty(name)) {
                    name = data.getPhone();
                }
                ImageView image = holder.getView(R.id.iv_group_head);
                if (!TextUtils.isEmpty(data.getIcon())) {
                    GlideUtil.loadHead(data.getIcon(), image);
                    holder.setVisibility(R.id.tv_group_head, View.INVISIBLE);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_group_head, View.VISIBLE);
                    holder.setBackgroundRes(R.id.tv_group_head, R.drawable.head_text_background);
                    // How the text avatar is chosen: names under 3 characters are shown whole. A
                    // 3-character name drops its first character, so "ABC" becomes "BC". A longer
                    // name keeps its first two characters, so "ABCD" becomes "AB".
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_group_head, name);
                    } else if (name.length() == 3){
                        holder.setText(R.id.tv_group_head, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_group_head, name.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_group_name, name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The user's own row is recognised by phone number here, but by id in the
                // swipe-menu handler. Their own row opens their profile; any other row opens the
                // friend detail screen, keyed by phone.
                if (list.get(position).getPhone().equals(UserUtil.getUserInfo().getPhone())) {
                    // 是自己
                    startActivity(new Intent(GroupMemberListActivity.this, MyProfileActivity.class));
                } else {
                    startActivity(new Intent(GroupMemberListActivity.this, FriendDetailActivity.class)
                    .putExtra("FRIEND_PHONE", list.get(position).getPhone()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        // One SwipeMenuItem, 80dp wide, is built once and reused for every row.
        int width = DisplayUtils.INSTANCE.dp2px(80);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setText(R.string.btn_delete)
                .setTextColor(getResources().getColor(R.color.col_text))
                .setBackground(R.color.col_btn_deletefriend)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The menu creator runs per row when that row's menu is created. Rows created before
        // iAmLord became true have no delete item.
        recyclerList.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            if (iAmLord) {
                rightMenu.addMenuItem(deleteItem);
            }
        });
        // position indexes list directly, which assumes the EmptyWrapper adds no extra rows while
        // the list is not empty.
        recyclerList.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            FriendDetailResult item = list.get(position);
            // When the lord swipe-deletes their own row, this leaves the group instead of sending
            // a removal request.
            if (item.getId().equals(myId)) {
                exitGroupPresenter.exitFromGroup(groupId);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("id", groupId);
                map.put("recordid", item.getRecordId());
                map.put("phone", item.getPhone());
                removeMemberPresenter.okRemoveUserFromGroup(map);
            }
        });
        // The wrapper wraps the inner adapter. Data changes must be notified through the wrapper,
        // because it is the adapter attached to the RecyclerView.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerList.setAdapter(wrapper);
    }

    private void getGroupMember() {
        groupMemberPresenter.findUserSession(groupId, String.valueOf(page), String.valueOf(10));
    }

    @Override
    public void initData() {
        super.initData();
        getGroupMember();
    }

    /**
     * Called on every successful load once the user is lord. It keeps re-assigning the same text,
     * visibility and listener, which has no additional effect.
     */
    private void showAddBtn() {
        TextView addBtn = findViewById(R.id.btn_right);
        addBtn.setText(R.string.add_member);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(v -> {
            // Request code 57 must match the check in onActivityResult. ADD_TO_GROUP_TYPE 1 is
            // passed through to CreateGroupActivity.
            startActivityForResult(new Intent(GroupMemberListActivity.this, CreateGroupActivity.class)
            .putExtra("GROUP_ID", groupId)
            .putExtra("ADD_TO_GROUP_TYPE", 1), 57);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After members are added, the list reloads from page 1, fetched once.
        if (RESULT_OK == resultCode && 57 == requestCode) {
            type = 1;
            page = 1;
            getGroupMember();
        }
    }
}
