/*
 * Shows the contacts tab for the currently selected company: a company list, a group list, a
 * friend list and a badge counting new friend entries. One address-book request fills all three
 * lists at once, and a separate new-friends request drives only the badge. initView assigns the
 * refresh layout, badge and adapters that the presenter callbacks dereference, so it must run
 * before any response arrives; initData then fires the first load of both requests. Deleting a
 * friend from the swipe menu goes through okPresenter, whose success starts a pull-refresh that
 * reissues both requests.
 */
package com.galdero.laidaocloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mailList.AddFriendActivity;
import com.galdero.laidaocloud.activity.mailList.CreateGroupActivity;
import com.galdero.laidaocloud.activity.mailList.DepartListActivity;
import com.galdero.laidaocloud.activity.mailList.FriendDetailActivity;
import com.galdero.laidaocloud.activity.mailList.GroupDetailActivity;
import com.galdero.laidaocloud.activity.mailList.NewFriendsActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.CompanyItemResult;
import com.galdero.laidaocloud.entity.GroupResult;
import com.galdero.laidaocloud.entity.LoadAddGroupOrgResult;
import com.galdero.laidaocloud.entity.NewFriendResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.DisplayUtils;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Assigned in initView and kept invisible until the new-friends request reports at least one
     * matching entry.
     */
    private TextView mTvNewFriendsCount;
    private SmartRefreshLayout refreshLayout;
    /**
     * A single response from this presenter carries the companies, groups and friends together, so
     * the three lists are always reloaded as a set.
     */
    private MainPresenter<LoadAddGroupOrgResult> phoneBookPresenter;
    /**
     * In the shown code this is called only to delete a friend; its success path is what refreshes
     * the screen afterwards.
     */
    private OkPresenter<Result> okPresenter;
    private MainPresenter<List<NewFriendResult>> newFriendsPresenter;

    /**
     * The callbacks clear and refill these same instances, and the click and swipe handlers index
     * into them by adapter position, so each list must stay in step with the adapter built over
     * it.
     */
    private List<CompanyItemResult> companyItemResultList = new ArrayList<>();
    private List<GroupResult> groupResultList = new ArrayList<>();
    private List<NewFriendResult> newFriendResultList = new ArrayList<>();
    private RVCommonAdapter<CompanyItemResult> adapterCompany;
    private RVCommonAdapter<GroupResult> adapterGroup;
    private RVCommonAdapter<NewFriendResult> adapterFriend;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initPresenter() {
        phoneBookPresenter = new MainPresenter<>(new MvpView<LoadAddGroupOrgResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, LoadAddGroupOrgResult result) {
                // Stopping the refresh on both success and failure keeps the pull spinner from
                // hanging whichever way the request ends.
                refreshLayout.finishRefresh();
                // Each list is emptied before refilling, so the server's lists replace the old
                // rows wholesale rather than being merged with them.
                companyItemResultList.clear();
                companyItemResultList.addAll(result.getCompanyItemResultList());
                groupResultList.clear();
                groupResultList.addAll(result.getGroupList());
                newFriendResultList.clear();
                newFriendResultList.addAll(result.getFriendsList());
                adapterCompany.notifyDataSetChanged();
                adapterGroup.notifyDataSetChanged();
                adapterFriend.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                refreshLayout.finishRefresh();
                ToastUtils.showToast(msg);
            }
        });

        //通讯录相关操作后通过ok请求
        okPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result result) {
                hideLoader();
                ToastUtils.showToast(msg);
                // autoRefresh triggers the refresh listener set in initView, which reloads both
                // the address book and the new-friend count after the change.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        }, Result.class);

        /**
         * 获取新好友列表
         */
        newFriendsPresenter = new MainPresenter<>(new MvpView<List<NewFriendResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, List<NewFriendResult> newFriendResults) {
                // The badge is driven by this list request, not by the contact list loaded in
                // phoneBookPresenter. Both are fired together, so each can finish in either order without
                // touching the other.
                int count = 0;
                for (NewFriendResult friend : newFriendResults) {
                    // Only entries whose type is 0 are counted; other entries in the same list are
                    // ignored for the badge.
                    if (friend.getType() == 0)
                        count++;
                }
                if (count > 0) {
                    // The shown count is capped: 5 pending shows "5", while 150 pending shows
                    // "99".
                    mTvNewFriendsCount.setText(count > 99 ? "99" : String.valueOf(count));
                    mTvNewFriendsCount.setVisibility(View.VISIBLE);
                } else
                    mTvNewFriendsCount.setVisibility(View.INVISIBLE);
            }

            // On failure the badge simply keeps whatever state it last had.
            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    protected void SetListener() {

    }

    @Override
    protected void initView(View parentView) {
        RelativeLayout mRlTelTitleBar = parentView.findViewById(R.id.rl_title_bar);
        // Top padding equal to the status bar height keeps the title bar's content from sitting
        // under the status bar.
        mRlTelTitleBar.setPadding(0, (int) getStatusBarHeight(), 0, 0);

        ImageView btnAddContact = parentView.findViewById(R.id.btn_add_contact);
        btnAddContact.setOnClickListener(this);
        TextView btnSearchContact = parentView.findViewById(R.id.btn_search_contact);
        btnSearchContact.setOnClickListener(this);
        LinearLayout btnNewFriend = parentView.findViewById(R.id.btn_new_friend);
        btnNewFriend.setOnClickListener(this);
        mTvNewFriendsCount = parentView.findViewById(R.id.tv_conversation_unread_number);
        // Starts hidden so no stale or empty badge shows before the first count arrives.
        mTvNewFriendsCount.setVisibility(View.INVISIBLE);

        refreshLayout = parentView.findViewById(R.id.contact_refresh);
        RecyclerView recyclerCompany = parentView.findViewById(R.id.recycler_company);
        RecyclerView recyclerGroup = parentView.findViewById(R.id.recycler_group);
        SwipeRecyclerView recyclerFriend = parentView.findViewById(R.id.recycler_friend);

        // Only pull-to-refresh is used here; there is no paging of these lists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The selected company is read again on every refresh, so a company change takes
            // effect at the next pull.
            phoneBookPresenter.mainPhoneBookFirst(UserUtil.getSelectedCompany().getCompanyId());
            // Same arguments as initData and the activity-result reload, so every path fetches the
            // same slice of the new-friends list.
            newFriendsPresenter.getNewFriendsList("1", "100");
        });

        recyclerCompany.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCompany.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        recyclerGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerGroup.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        recyclerFriend.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerFriend.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));

        adapterCompany = new RVCommonAdapter<CompanyItemResult>(getActivity(), R.layout.layout_contact_company_item, companyItemResultList) {
            @Override
            protected void convert(ViewHolder holder, CompanyItemResult result, int position) {
                holder.setText(R.id.tv_company, result.getCompanyName());
            }
        };
        adapterCompany.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The company id and name are passed as extras for the department list screen to
                // use.
                startActivity(new Intent(getActivity(), DepartListActivity.class)
                        .putExtra("COMPANY_ID", companyItemResultList.get(position).getCompanyId())
                        .putExtra("COMPANY_NAME", companyItemResultList.get(position).getCompanyName()));
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerCompany.setAdapter(adapterCompany);

        adapterGroup = new RVCommonAdapter<GroupResult>(getActivity(), R.layout.layout_contact_group_item, groupResultList) {
            @Override
            protected void convert(ViewHolder holder, GroupResult result, int position) {
                holder.setText(R.id.tv_group_name, result.getName());
            }
        };
        adapterGroup.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // Group detail receives both the id and the display name of the tapped group.
                startActivity(new Intent(getActivity(), GroupDetailActivity.class)
                        .putExtra("GROUP_ID", groupResultList.get(position).getId())
                        .putExtra("GROUP_NAME", groupResultList.get(position).getName()));
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerGroup.setAdapter(adapterGroup);

        // Friends reuse the group row layout, so the head image and head text views carry group
        // ids even though they show a friend's avatar.
        adapterFriend = new RVCommonAdapter<NewFriendResult>(getActivity(), R.layout.layout_contact_group_item, newFriendResultList) {
            @Override
            protected void convert(ViewHolder holder, NewFriendResult result, int position) {
                String name = TextUtils.isEmpty(result.getName()) ? result.getPhone() : result.getName();
                ImageView headImageView = holder.getView(R.id.iv_group_head);
                // Both views get their visibility set in each branch because RecyclerView recycles
                // rows, and a row last used for a friend with an icon would otherwise keep the
                // wrong view shown.
                if (!TextUtils.isEmpty(result.getIcon())) {
                    GlideUtil.loadHead(result.getIcon(), headImageView);
                    holder.setVisibility(R.id.tv_group_head, View.INVISIBLE);
                    headImageView.setVisibility(View.VISIBLE);
                } else {
                    headImageView.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_group_head, View.VISIBLE);
                    holder.setBackgroundRes(R.id.tv_group_head, R.drawable.head_text_background);
                    // Avatar text fallback by name length. A one- or two-character name is shown
                    // whole, a three-character name drops its first character (e.g. 5 letters
                    // "abcde" -> "ab", 3 letters "abc" -> "bc"), and longer names show their first
                    // two characters. A friend with no name is shown by phone number.
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_group_head, name);
                    } else {
                        if (name.length() == 3)
                            holder.setText(R.id.tv_group_head, name.substring(1));
                        else
                            holder.setText(R.id.tv_group_head, name.substring(0, 2));
                    }
                }
                // The label uses the same fallback name, so a nameless friend is listed under
                // their phone number.
                holder.setText(R.id.tv_group_name, name);
            }
        };
        adapterFriend.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The detail screen is keyed by the friend's phone, whereas deletion uses the
                // friend's id.
                startActivity(new Intent(getActivity(), FriendDetailActivity.class)
                        .putExtra("FRIEND_PHONE", newFriendResultList.get(position).getPhone()));
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerFriend.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
            // Each delete button is 80 dp wide, converted to pixels for the current screen
            // density.
            int width = DisplayUtils.INSTANCE.dp2px(80);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setText(R.string.btn_delete)
                    .setTextColor(getResources().getColor(R.color.col_text))
                    .setBackground(R.color.col_btn_deletefriend)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right-side menu gets an item, so delete is revealed from the right edge of
            // a row.
            swipeRightMenu.addMenuItem(deleteItem);
        });
        recyclerFriend.setOnItemMenuClickListener((menuBridge, position) -> {
            // The menu is closed before the request so the row is back in place when the list is
            // refreshed.
            menuBridge.closeMenu();
            // The position is read from newFriendResultList at click time. okPresenter's success
            // reloads the address book, so the row goes.
            okPresenter.okDeleteFriend(newFriendResultList.get(position).getId());
        });

        recyclerFriend.setAdapter(adapterFriend);
    }

    @Override
    protected void initData() {
        // First load when the fragment starts; later loads come from pull-to-refresh, a successful
        // delete, or returning from the new-friends screen.
        phoneBookPresenter.mainPhoneBookFirst(UserUtil.getSelectedCompany().getCompanyId());
        newFriendsPresenter.getNewFriendsList("1", "100");
    }

    /**
     * 添加好友或添群聊
     */
    private void chooseAddType() {
        // The dialog choices come from a string array: choice 0 opens add-friend, and any other
        // choice opens group creation.
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.contact_list_add_type));
        DialogUtil.showChooseDialog(getActivity(), getString(R.string.please_choose_type), types, position -> {
            if (position == 0)
                startActivity(new Intent(getActivity(), AddFriendActivity.class).putExtra("ADD_FRIEND_ACTIVITY_TYPE", 0));
            else
                startActivity(new Intent(getActivity(), CreateGroupActivity.class).putExtra("ADD_TO_GROUP_TYPE", 0));
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in initView reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.btn_add_contact:
                chooseAddType();
                break;
            case R.id.btn_search_contact:
                startActivity(new Intent(getActivity(), AddFriendActivity.class).putExtra("ADD_FRIEND_ACTIVITY_TYPE", 1));
                break;
            case R.id.btn_new_friend:
                // Request code 56 is the one onActivityResult checks, so only returns from this
                // screen trigger the badge reload.
                startActivityForResult(new Intent(getActivity(), NewFriendsActivity.class), 56);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new-friends count is reloaded, not the whole address book, and only when that
        // screen reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 56)
            newFriendsPresenter.getNewFriendsList("1", "100");
    }
}
