/*
 * Lets the user pick people from their companies' member lists and from their friends list, then
 * either creates a new group with them or adds them to an existing group, depending on the
 * ADD_TO_GROUP_TYPE extra (0 or absent means create). One request fills two shared lists that the
 * company and friend adapters display. Each tap toggles an isSelected flag on the person object
 * itself, so the selection lives in those lists rather than in the adapters. The confirm button
 * then walks both lists, including each company's nested users, and sends the selected people
 * through one of two presenters, closing the screen on success.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.AddGroupUserResult;
import com.galdero.laidaocloud.entity.AddToGroupBean;
import com.galdero.laidaocloud.entity.CompanyItemResult;
import com.galdero.laidaocloud.entity.CreateGroupBean;
import com.galdero.laidaocloud.entity.LoadAddGroupOrgResult;
import com.galdero.laidaocloud.entity.NewFriendResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建群组
 * 添加成员到群组
 */

public class CreateGroupActivity extends BaseActivity {

    /**
     * Backing lists shared with adapterCompany and adapterFriend. The fields are never reassigned,
     * only cleared and refilled, so the adapters keep reading the same list objects.
     */
    private List<CompanyItemResult> companyItemResultList = new ArrayList<>();
    private List<NewFriendResult> friendResultList = new ArrayList<>();

    private RVCommonAdapter<CompanyItemResult> adapterCompany;
    private RVCommonAdapter<NewFriendResult> adapterFriend;

    /**
     * Loads companies with their users plus the friends list as one result. The two OkPresenters
     * post the chosen people for the create path and the add-to-group path.
     */
    private MainPresenter<LoadAddGroupOrgResult> orgAndFriendsPresenter;
    private OkPresenter<Result> createGroupPresenter;
    private OkPresenter<Result> addToGroupPresenter;

    /**
     * Screen mode from the ADD_TO_GROUP_TYPE extra: 0 creates a group, and any other value adds
     * members to the group named by the GROUP_ID extra.
     */
    private int type;


    @Override
    protected void initPresenter() {
        orgAndFriendsPresenter = new MainPresenter<>(new MvpView<LoadAddGroupOrgResult>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, LoadAddGroupOrgResult data) {
                hideLoader();
                // Clear then addAll rather than assigning new lists, because each adapter was
                // constructed over these exact list objects. This relies on initWidget having
                // built both adapters before the result arrives.
                companyItemResultList.clear();
                companyItemResultList.addAll(data.getCompanyItemResultList());
                friendResultList.clear();
                friendResultList.addAll(data.getFriendsList());
                adapterCompany.notifyDataSetChanged();
                adapterFriend.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorMsg) {
                // On failure the lists keep whatever they held before, including any selections.
                hideLoader();
                ToastUtils.showToast(errorMsg);
            }
        });

        createGroupPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            // A successful group creation closes the screen; the toast shows the server's message,
            // not one built here.
            @Override
            public void onSuccess(String msg, Result data) {
                hideLoader();
                ToastUtils.showToast(msg);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoader();
                ToastUtils.showToast(errorMsg);
            }
        }, Result.class);

        addToGroupPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            // After adding members the picker answers RESULT_OK and closes, so the member list
            // (request 57) reloads.
            @Override
            public void onSuccess(String msg, Result data) {
                hideLoader();
                ToastUtils.showToast(msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoader();
                ToastUtils.showToast(errorMsg);
            }
        }, Result.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        type = getIntent().getIntExtra("ADD_TO_GROUP_TYPE", 0);
        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.choose_members);
        Button commit = findViewById(R.id.btn_confirm);
        // In create mode the user is first asked for a group name and the typed text goes to
        // createGroup. In add mode the request is sent at once with the current selections.
        commit.setOnClickListener(v -> {
            if (type == 0) {
                DialogUtil.showEditMemoDialog(CreateGroupActivity.this, getString(R.string.create_group_name),
                        "", content -> createGroup(content));
            } else {
                addMemberIntoGroup();
            }
        });

        RecyclerView companyRecycler = findViewById(R.id.company_list_recycler);
        RecyclerView friendRecycler = findViewById(R.id.my_friends_recycler);
        // Nested scrolling is turned off for both recyclers, and each gets a one-unit row spacing
        // decoration.
        companyRecycler.setLayoutManager(new LinearLayoutManager(this));
        companyRecycler.setNestedScrollingEnabled(false);
        companyRecycler.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        friendRecycler.setLayoutManager(new LinearLayoutManager(this));
        friendRecycler.setNestedScrollingEnabled(false);
        friendRecycler.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        adapterCompany = new RVCommonAdapter<CompanyItemResult>(CreateGroupActivity.this, R.layout.layout_expandable_company_item, companyItemResultList) {
            @Override
            protected void convert(ViewHolder holder, CompanyItemResult itemBean, int position) {
                holder.setText(R.id.tv_company, itemBean.getCompanyName());
                // The company's own users list backs the nested adapter, so toggling a flag below
                // changes the same objects that createGroup and addMemberIntoGroup later read.
                final List<NewFriendResult> itemFriendsList = itemBean.getUsers();
                // A nested member list is built per company row; every bind sets a new layout
                // manager and adapter, and the item decoration is added to the reused view once.
                RecyclerView recyclerView = holder.getView(R.id.company_member_recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(CreateGroupActivity.this));
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration().setColumnSpace(1, true));
                }
                RVCommonAdapter<NewFriendResult> friendAdapter = new RVCommonAdapter<NewFriendResult>(CreateGroupActivity.this, R.layout.layout_contact_group_item, itemFriendsList) {
                    @Override
                    protected void convert(ViewHolder holder, NewFriendResult friendResult, int position) {
                        // The selection icon is set from the flag on every bind, so a recycled row
                        // shows its own selected or unselected state.
                        holder.setVisibility(R.id.iv_choose, View.VISIBLE);
                        holder.setImageResource(R.id.iv_choose, friendResult.getIsSelected() ? R.mipmap.ic_expan_selectpeople : R.mipmap.ic_expan_unselectpeople);
                        // In this nested list the initials text is always filled and left visible;
                        // only the image is shown or hidden. The top-level friends list instead
                        // swaps one for the other.
                        ImageView head = holder.getView(R.id.iv_group_head);
                        if (!TextUtils.isEmpty(friendResult.getIcon())) {
                            GlideUtil.loadHead(friendResult.getIcon(), head);
                            head.setVisibility(View.VISIBLE);
                        } else {
                            head.setVisibility(View.INVISIBLE);
                        }
                        holder.setBackgroundRes(R.id.tv_group_head, R.drawable.head_text_background);
                        String name = TextUtils.isEmpty(friendResult.getName()) ? friendResult.getPhone() : friendResult.getName();
                        // Takes up to the first two characters, e.g. "Alexander" gives "Al" and
                        // "A" stays "A"; a member with no name is shown by phone number.
                        holder.setText(R.id.tv_group_head, name.length() < 2 ? name : name.substring(0, 2));
                        holder.setText(R.id.tv_group_name, name);
                    }
                };
                // Tapping a member flips its flag and updates the icon on the tapped holder
                // directly, with no adapter refresh. The position indexes the itemFriendsList
                // captured for this company row.
                friendAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, ViewHolder holder, int position) {
                        if (itemFriendsList.get(position).getIsSelected()) {
                            holder.setImageResource(R.id.iv_choose, R.mipmap.ic_expan_unselectpeople);
                            itemFriendsList.get(position).setIsSelected(false);
                        } else {
                            holder.setImageResource(R.id.iv_choose, R.mipmap.ic_expan_selectpeople);
                            itemFriendsList.get(position).setIsSelected(true);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                        return false;
                    }
                });
                recyclerView.setAdapter(friendAdapter);

                // Expands or collapses this company's members by switching the nested list between
                // VISIBLE and GONE. The arrow becomes ic_down_grey when open and ic_new_goto when
                // closed.
                holder.setOnClickListener(R.id.iv_open_or_close, view -> {
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.iv_open_or_close, R.mipmap.ic_down_grey);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        holder.setImageResource(R.id.iv_open_or_close, R.mipmap.ic_new_goto);
                    }


                });
            }
        };
        companyRecycler.setAdapter(adapterCompany);
        adapterFriend = new RVCommonAdapter<NewFriendResult>(CreateGroupActivity.this, R.layout.layout_contact_group_item, friendResultList) {
            @Override
            protected void convert(ViewHolder holder, NewFriendResult friendResult, int position) {
                holder.setVisibility(R.id.iv_choose, View.VISIBLE);
                holder.setImageResource(R.id.iv_choose, friendResult.getIsSelected() ? R.mipmap.ic_expan_selectpeople : R.mipmap.ic_expan_unselectpeople);

                // A friend with no name is shown by phone number.
                String name = TextUtils.isEmpty(friendResult.getName()) ? friendResult.getPhone() : friendResult.getName();
                ImageView head = holder.getView(R.id.iv_group_head);
                // With an icon, the image is shown and the initials text is hidden. Without one,
                // the initials text is shown on the drawn background instead.
                if (!TextUtils.isEmpty(friendResult.getIcon())) {
                    GlideUtil.loadHead(friendResult.getIcon(), head);
                    holder.setVisibility(R.id.tv_group_head, View.INVISIBLE);
                    head.setVisibility(View.VISIBLE);
                } else {
                    head.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_group_head, View.VISIBLE);
                    holder.setBackgroundRes(R.id.tv_group_head, R.drawable.head_text_background);
                    // Initials rule: a name under three characters is shown whole, exactly three
                    // drops the first character, and longer names take the first two. For example,
                    // "Li" stays "Li", "Wei" gives "ei" and "Zhang" gives "Zh".
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_group_head, name);
                    } else if (name.length() == 3) {
                        holder.setText(R.id.tv_group_head, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_group_head, name.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_group_name, name);
            }
        };
        // Same toggle as the nested company list, but indexed into friendResultList.
        adapterFriend.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                if (friendResultList.get(position).getIsSelected()) {
                    holder.setImageResource(R.id.iv_choose, R.mipmap.ic_expan_unselectpeople);
                    friendResultList.get(position).setIsSelected(false);
                } else {
                    holder.setImageResource(R.id.iv_choose, R.mipmap.ic_expan_selectpeople);
                    friendResultList.get(position).setIsSelected(true);
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        friendRecycler.setAdapter(adapterFriend);
    }

    @Override
    public void initData() {
        super.initData();
        // Starts the single load of companies and friends; the "0" argument is passed to the
        // presenter as is.
        orgAndFriendsPresenter.loadAddGroupOrgFilter("0");
    }

    /**
     * Gathers the phone numbers of every selected person, friends first and then each company's
     * users. The HashSet keeps one entry per phone, so someone ticked both as a friend and in a
     * company is sent once. For example, friend A and company member A with the same phone, plus
     * member B, give a set of two numbers.
     */
    private void createGroup(String content) {

        Set<String> numberSet = new HashSet<>();
        for (NewFriendResult friendResult : friendResultList) {
            if (friendResult.getIsSelected()) {
                numberSet.add(friendResult.getPhone());
            }
        }
        for (CompanyItemResult itemResult : companyItemResultList) {
            List<NewFriendResult> itemFriendsList = itemResult.getUsers();
            for (NewFriendResult friendResult : itemFriendsList) {
                if (friendResult.getIsSelected()) {
                    numberSet.add(friendResult.getPhone());
                }
            }
        }

        // The text from the name dialog is used for both the group name and its description. The
        // bean is logged as JSON before the request is sent.
        CreateGroupBean bean = new CreateGroupBean();
        bean.setName(content);
        bean.setDesc(content);
        bean.setNumbers(numberSet);
        Logger.json(new Gson().toJson(bean));
        createGroupPresenter.okCreateGroup(bean);
    }

    /**
     * Builds the add-to-group request from the selected friends and company users, each as an id
     * and phone pair, for the group id taken from the GROUP_ID extra.
     */
    private void addMemberIntoGroup() {
        String groupId = getIntent().getStringExtra("GROUP_ID");
        Set<AddGroupUserResult> groupUserList = new HashSet<>();
        // People are collected only when the GROUP_ID extra is non-empty.
        if (!TextUtils.isEmpty(groupId)) {
            for (NewFriendResult friendResult : friendResultList) {
                if (friendResult.getIsSelected()) {
                    AddGroupUserResult groupUserResult = new AddGroupUserResult();
                    groupUserResult.setId(friendResult.getId());
                    groupUserResult.setPhone(friendResult.getPhone());
                    groupUserList.add(groupUserResult);
                }
            }
            for (CompanyItemResult itemResult : companyItemResultList) {
                List<NewFriendResult> itemFriendsList = itemResult.getUsers();
                for (NewFriendResult friendResult : itemFriendsList) {
                    if (friendResult.getIsSelected()) {
                        AddGroupUserResult groupUserResult = new AddGroupUserResult();
                        groupUserResult.setId(friendResult.getId());
                        groupUserResult.setPhone(friendResult.getPhone());
                        groupUserList.add(groupUserResult);
                    }
                }
            }
        }
        AddToGroupBean bean = new AddToGroupBean();
        bean.setId(groupId);
        // The set is copied into an ArrayList for the bean. Whether duplicate id and phone pairs
        // collapse in the set depends on how AddGroupUserResult defines equality.
        bean.setGroupUserList(new ArrayList<>(groupUserList));
        addToGroupPresenter.okAddUserToGroup(bean);
    }
}
