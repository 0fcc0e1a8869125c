/*
 * Shows one list of chat rows built from three sources: department groups fetched by the
 * presenter, a fixed task-notification entry, and the chat SDK's local conversations. When the
 * presenter succeeds, initConversationList rebuilds the rows and saves them through
 * ConversationModel. localRefresh then reloads the list from that model, so the adapter shows what
 * the model returns rather than the objects just built. Swipe-menu actions and a RESULT_OK return
 * from the chat screen also update or read the model and then call localRefresh.
 * allConversationList is shared by the adapter, the click listener and the swipe callbacks, which
 * all index into it by position.
 */
package com.galdero.laidaocloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mailList.TaskNotificationActivity;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.db.ConversationModel;
import com.galdero.laidaocloud.entity.ConversationDefaultGroupResult;
import com.galdero.laidaocloud.entity.ConversationGroupItemResult;
import com.galdero.laidaocloud.entity.ConversationItemBean;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DisplayUtils;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends BaseFragment {

    /**
     * The view callbacks stop the pull-to-refresh spinner on both success and failure; only
     * success rebuilds the rows.
     */
    private MainPresenter<ConversationDefaultGroupResult> presenter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private List<ConversationItemBean> allConversationList = new ArrayList<>();
    private RVCommonAdapter<ConversationItemBean> adapter;
    /**
     * The local store behind the list; after every change the rows shown are reloaded from it.
     */
    private ConversationModel model;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_conversation_2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is created and its database set up here, before any save, read, delete or pin
        // call below uses it.
        model = new ConversationModel(getActivity());
        model.createDatabase();
    }

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<ConversationDefaultGroupResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, ConversationDefaultGroupResult result) {
                refreshLayout.finishRefresh();
                initConversationList(result);
            }

            @Override
            public void onFailed(String msg) {
                // On failure the current rows are kept as they are.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initView(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.frame_title);
        // The title frame is padded at the top by the status bar height, truncated to whole
        // pixels.
        frameLayout.setPadding(0, (int) getStatusBarHeight(), 0, 0);

        refreshLayout = view.findViewById(R.id.conversation_refresh);
        SwipeRecyclerView recyclerView = view.findViewById(R.id.conversation_recycler);

        // Only pull-down refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new SpaceItemDecoration().setRowSpace(1, true));
        // The adapter binds rows straight from allConversationList, so any change to that list
        // needs notifyDataSetChanged to show.
        adapter = new RVCommonAdapter<ConversationItemBean>(getActivity(), R.layout.layout_conversation_list_item, allConversationList) {

            @Override
            protected void convert(ViewHolder holder, ConversationItemBean itemBean, int position) {

                TextView tvName = holder.getView(R.id.tv_conversation_name);
                TextView tvHead = holder.getView(R.id.tv_conversation_head_text);
                ImageView ivHead = holder.getView(R.id.iv_conversation_head_icon);
                // Both head views and the "someone @ you" marker are reset first because holders
                // are recycled. Each type below turns on only the view it uses, otherwise a
                // previous row's avatar, label or marker would show through.
                ivHead.setVisibility(View.GONE);
                holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                holder.setVisibility(R.id.tv_someone_at_you, View.GONE);
                String conversationId = itemBean.getConversationId();

                // Type codes are 0 single chat, 1 group chat, 2 department group and 3 task
                // notification. Any other value sets neither the name nor a head view.
                switch (itemBean.getType()) {
                    case 0: // single chat
                        // The avatar image is shown only when the user is known and has a
                        // non-empty avatar. The nickname and head text are still filled from the
                        // id, and the head text is always made visible for single chats.
                        EaseUser user = EaseUserUtils.getUserInfo(conversationId);
                        if (user != null) {
                            String avatar = user.getAvatar();
                            if (!TextUtils.isEmpty(avatar)) {
                                GlideUtil.loadHead(avatar, ivHead);
                                ivHead.setVisibility(View.VISIBLE);
                            } else {
                                ivHead.setVisibility(View.GONE);
                            }
                        } else {
                            ivHead.setVisibility(View.GONE);
                        }
                        EaseUserUtils.setUserNick(conversationId, tvName);
                        EaseUserUtils.setUserHeadText(conversationId, tvHead);
                        holder.setBackgroundRes(R.id.tv_conversation_head_text, R.drawable.head_text_background)
                                .setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                        break;
                    case 1: // group chat
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
                        // If the SDK has no local group for this id, the raw conversation id is
                        // shown as the name.
                        tvName.setText(group != null ? group.getGroupName() : conversationId);
                        // The "someone @ you" marker is only shown on group rows.
                        if (EaseAtMessageHelper.get().hasAtMeMsg(conversationId)){
                            holder.setVisibility(R.id.tv_someone_at_you,View.VISIBLE);
                        }else {
                            holder.setVisibility(R.id.tv_someone_at_you,View.GONE);
                        }
                        ivHead.setImageResource(R.mipmap.group);
                        ivHead.setVisibility(View.VISIBLE);
                        break;
                    case 2: // department group of the user's company
                        tvName.setText(itemBean.getNickName());
                        ivHead.setImageResource(R.mipmap.ic_zuzhicompany_department);
                        ivHead.setVisibility(View.VISIBLE);
                        break;
                    case 3: // task notification
                        // The task row uses a fixed text label with its own background instead of
                        // an image.
                        tvName.setText(R.string.task_notification);
                        holder.setBackgroundRes(R.id.tv_conversation_head_text, R.drawable.btn_background_save)
                                .setText(R.id.tv_conversation_head_text, R.string.task)
                                .setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                        break;
                }

                int unreadMsgCount = itemBean.getUnreadMsgCount();
                if (unreadMsgCount > 0) {
                    // Counts above 99 are clamped, so 150 unread shows as "99"; zero or negative
                    // counts hide the badge but keep its space.
                    String countText = unreadMsgCount > 99 ? "99" : String.valueOf(unreadMsgCount);
                    holder.setText(R.id.tv_conversation_unread_number, countText)
                            .setVisibility(R.id.tv_conversation_unread_number, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_conversation_unread_number, View.INVISIBLE);
                }
                int allMsgCount = itemBean.getAllMsgCount();
                // Rows with no messages get an empty digest and time. Otherwise the digest is
                // passed through smiley conversion and the time is formatted by the SDK's
                // DateUtils.
                if (allMsgCount > 0) {
                    holder.setText(R.id.tv_conversation_content, EaseSmileUtils.getSmiledText(ConversationListFragment.this.getContext(), itemBean.getLastMessageDigest()));
                    holder.setText(R.id.tv_conversation_time, DateUtils.getTimestampString(new Date(itemBean.getLastMessageTime())));
                } else {
                    holder.setText(R.id.tv_conversation_content, "");
                    holder.setText(R.id.tv_conversation_time, "");
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The position indexes the shared list, which matches the adapter's data because
                // both use the same instance.
                ConversationItemBean itemBean = allConversationList.get(position);
                if (itemBean.getType() == 3) {
                    startActivity(new Intent(getActivity(), TaskNotificationActivity.class));
                } else {
                    String conversationId = itemBean.getConversationId();
                    // A conversation whose id equals the logged-in user is only logged and not
                    // opened.
                    if (!conversationId.equals(EMClient.getInstance().getCurrentUser())) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // Any row flagged as a group, including department rows built in
                        // initConversationList, opens as chat type 2 with its name. Single chats
                        // pass only the user id.
                        if (itemBean.isGroup()) {
                            intent.putExtra("chatType", 2);
                            intent.putExtra("CHAT_GROUP_NAME", itemBean.getNickName());
                        }
                        intent.putExtra("userId", conversationId);
                        // Request code 61 is matched in onActivityResult to reload the list after
                        // the chat screen closes.
                        startActivityForResult(intent, 61);
                    } else {
                        Log.e("ConversationList", "Can't chat with yourself");
                    }
                }
                // For every row type, including the task row and the self-chat case, the badge is
                // hidden at once and the model marks the row read.
                holder.setVisibility(R.id.tv_conversation_unread_number, View.INVISIBLE);
                model.readConversation(itemBean);
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });

        // All three swipe items share this 70dp width and fill the row height.
        int width = DisplayUtils.INSTANCE.dp2px(70f);
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setText(R.string.btn_delete)
                .setTextColor(getResources().getColor(R.color.col_text))
                .setBackground(R.color.btn_delete_color)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        SwipeMenuItem goTopItem = new SwipeMenuItem(getContext()).setText(R.string.go_top)
                .setTextColor(getResources().getColor(R.color.col_text))
                .setBackground(R.color.col_bt_refuse)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        SwipeMenuItem cancelGoTopItem = new SwipeMenuItem(getContext()).setText(R.string.cancel_go_top)
                .setTextColor(getResources().getColor(R.color.col_text))
                .setBackground(R.color.col_btn_deletefriend)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // only chat conversations can be deleted or pinned
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            ConversationItemBean itemBean = allConversationList.get(position);
            if (itemBean.getType() != 0
                    && itemBean.getType() != 1) {
                return;
            }
            // Delete is always added first, at menu index 0, and the pin toggle second; the menu
            // click listener relies on this order.
            if (itemBean.isTop()){
                rightMenu.addMenuItem(deleteItem);
                rightMenu.addMenuItem(cancelGoTopItem);
            }else {
                rightMenu.addMenuItem(deleteItem);
                rightMenu.addMenuItem(goTopItem);
            }
        });

        recyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            // The menu is closed before the action, so it doesn't stay open while the list is
            // reloaded.
            menuBridge.closeMenu();

            ConversationItemBean itemBean = allConversationList.get(adapterPosition);
            int position = menuBridge.getPosition();
            // getPosition is the index inside the swipe menu, not the row. 0 means delete and
            // anything else means the pin toggle.
            if (position == 0) {
                //delete conversation
                boolean isSuccess = model.deleteConversation(itemBean);
                // The SDK conversation and its messages are deleted only after the model delete
                // succeeds. On failure both are left untouched.
                if (isSuccess) {
                    EMClient.getInstance().chatManager().deleteConversation(itemBean.getConversationId(), true);
                    localRefresh();
                } else {
                    ToastUtils.showToast(R.string.delete_failed);
                }
            } else {
                //goTopSwitch
                boolean wasTop = itemBean.isTop();
                // The flag is flipped before saving and restored if the save fails, so the
                // in-memory row matches what the model holds.
                itemBean.setTop(!wasTop);
                boolean isSuccess = model.topSwitch(itemBean);
                if (!isSuccess) {
                    itemBean.setTop(wasTop);
                    ToastUtils.showToast(R.string.operator_failed);
                } else {
                    // Reloading from the model makes the row show the stored pin state and the
                    // matching menu item on its next swipe.
                    localRefresh();
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void SetListener() {

    }

    @Override
    protected void initData() {
        // initData calls the presenter directly, without the null check used in refreshData.
        presenter.findGroupsByUser();
    }

    @Override
    public void refreshData() {
        if (null != presenter) {
            // The null check means a refresh before initPresenter has run does nothing and doesn't
            // throw.
            presenter.findGroupsByUser();
        }
    }

    private void initConversationList(ConversationDefaultGroupResult result) {
        // Every successful load rebuilds the list from scratch, so rows from an earlier load don't
        // carry over.
        allConversationList.clear();
        List<ConversationGroupItemResult> groupItemResultList = result.getGroupItemResultList();
        if (null != groupItemResultList && !groupItemResultList.isEmpty()) {
            for (ConversationGroupItemResult item : groupItemResultList) {
                ConversationItemBean itemBean = new ConversationItemBean();
                // The group id is preferred as the conversation id; if it is null or empty, the
                // item's own id is used.
                if (!TextUtils.isEmpty(item.getGroupId())) {
                    itemBean.setConversationId(item.getGroupId());
                } else {
                    itemBean.setConversationId(item.getId());
                }
                itemBean.setType(2);
                itemBean.setGroup(true);
                // The name is the department with the company in full-width parentheses, e.g.
                // department A in company B gives "A（B）".
                itemBean.setNickName(String.format("%s（%s）", item.getDepartment(), item.getCompanyName()));
                allConversationList.add(itemBean);
            }
        }
        ConversationItemBean itemBean = new ConversationItemBean();
        // One task row with the fixed id "taskNotice" is added after the department rows on each
        // rebuild.
        itemBean.setConversationId("taskNotice");
        itemBean.setType(3);
        itemBean.setNickName(getString(R.string.task_notification));
        allConversationList.add(itemBean);
        // SDK conversations go last. The whole list is saved, and localRefresh then replaces it
        // with the model's contents.
        allConversationList.addAll(initEMConversationList());
        model.saveConversationList(allConversationList);
        localRefresh();
    }

    private List<ConversationItemBean> initEMConversationList() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<ConversationItemBean> list = new ArrayList<>();

        // Iteration happens while holding the SDK's conversation map, so the values are read under
        // its lock.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages in memory are skipped and get no row.
                if (conversation.getAllMessages().size() != 0) {
                    EMMessage lastMessage = conversation.getLastMessage();
                    ConversationItemBean itemBean = new ConversationItemBean();
                    itemBean.setConversationId(conversation.conversationId());
                    itemBean.setAllMsgCount(conversation.getAllMsgCount());
                    itemBean.setGroup(conversation.isGroup());
                    itemBean.setLastMessageDigest(EaseCommonUtils.getMessageDigest(lastMessage, getContext()));
                    itemBean.setLastMessageTime(lastMessage.getMsgTime());
                    itemBean.setUnreadMsgCount(conversation.getUnreadMsgCount());
                    // Any conversation type other than Chat, such as a group, becomes type 1.
                    if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                        itemBean.setType(0);
                    } else {
                        itemBean.setType(1);
                    }
                    list.add(itemBean);
                }
            }
            // The list is returned from inside the lock, once the loop has finished.
            return list;
        }
    }

    private void localRefresh() {
        allConversationList.clear();
        // The rows come entirely from the model, so anything not saved there doesn't appear.
        allConversationList.addAll(model.getAllConversation());
        adapter.notifyDataSetChanged();
    }

    public void closeDatabase() {
        // A public hook that lets the host close the model's database.
        model.closeDatabase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result keeps the current rows.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 61:
                    localRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
