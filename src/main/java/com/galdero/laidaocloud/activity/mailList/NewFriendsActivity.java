package com.galdero.laidaocloud.activity.mailList;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.NewFriendResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DisplayUtils;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :新朋友页面
 * </pre>
 */
public class NewFriendsActivity extends BaseActivity {

    private MainPresenter<List<NewFriendResult>> newFriendsPresenter;
    private MainPresenter<String> agreeOrRefusePresenter;
    private MainPresenter<String> deleteRecordPresenter;
    private List<NewFriendResult> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private EmptyWrapper wrapper;
    private int page = 1;
    private int type = 1;
    /**
     * isAccept and currentItem are captured when a button is tapped and read in agreeOrRefusePresenter's
     * callback. A second tap before the reply arrives overwrites both values.
     */
    private boolean isAccept = true;
    private NewFriendResult currentItem;

    @Override
    protected void initPresenter() {
        newFriendsPresenter = new MainPresenter<>(new MvpView<List<NewFriendResult>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, List<NewFriendResult> data) {
                // type 1 replaces the list and type 2 appends to it. See the page-size rule below.
                if (type == 1) {
                    refreshLayout.finishRefresh();
                    list.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The page size is 10, matching getFriendsList. A full page enables load-more and
                // advances page; a short page disables load-more and leaves page as it is.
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
            public void onFailed(String message) {
                ToastUtils.showToast(message);
                if (type == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        agreeOrRefusePresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, String data) {
                hideLoader();
                ToastUtils.showToast(message);
                // The result is written into the local item so the row updates without a reload.
                // The values match the server codes sent below: 1 means accepted, 2 means refused.
                if (isAccept) {
                    currentItem.setType(1);
                } else {
                    currentItem.setType(2);
                }
                // currentItem is the entry tapped. If the list was reloaded in between, it is no
                // longer shown and the reloaded rows already carry the server's state.
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });
        deleteRecordPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, String data) {
                // After a record is deleted, the list reloads from page 1, fetched once.
                type = 1;
                page = 1;
                getFriendsList();
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friends;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ImageView back = findViewById(R.id.iv_back_common);
        back.setOnClickListener(v -> {
            // RESULT_OK is returned on both back paths, so the caller can refresh, for example its
            // request count.
            setResult(RESULT_OK);
            finish();
        });
        TextView title = findViewById(R.id.tv_title_common);
        title.setText(R.string.new_friend);
        refreshLayout = findViewById(R.id.refresh_new_friend);
        SwipeRecyclerView recyclerList = findViewById(R.id.recycler_new_friends);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                type = 2;
                getFriendsList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                type = 1;
                page = 1;
                getFriendsList();
            }
        });
        RVCommonAdapter adapter = new RVCommonAdapter<NewFriendResult>(this, R.layout.layout_new_friends_item, list) {
            @Override
            protected void convert(ViewHolder holder, NewFriendResult data, int position) {
                ImageView image = holder.getView(R.id.iv_head);
                if (!TextUtils.isEmpty(data.getIcon())) {
                    GlideUtil.loadHead(data.getIcon(), image);
                }
                // As on the group screen, a sender with no name is shown by phone number. The text
                // avatar is the first two characters of the name, or the whole name if it is
                // shorter than 2 characters.
                String name = TextUtils.isEmpty(data.getName()) ? data.getPhone() : data.getName();
                holder.setText(R.id.tv_head, name.length() < 2 ? name : name.substring(0, 2));
                holder.setText(R.id.tv_conversation_name, name);
                holder.setText(R.id.tv_new_friend_number, String.format("(%s)", data.getPhone()));
                holder.setText(R.id.tv_conversation_content, data.getDeparmentName());
                // Row state by type: 0 is pending and shows the time and the buttons. 1 is
                // accepted and 2 is refused; both show only the state label. Any value other than
                // 0 or 1 is treated as refused.
                if (data.getType() == 0)
                {
                    holder.setVisibilitys(View.VISIBLE, R.id.tv_conversation_time,
                            R.id.btn_new_friends_agree, R.id.btn_new_friends_refuse);
                    holder.setVisibility(R.id.tv_new_friends_agree_state, View.INVISIBLE);
                } else if (data.getType() == 1) {
                    holder.setVisibilitys(View.INVISIBLE, R.id.tv_conversation_time,
                            R.id.btn_new_friends_agree, R.id.btn_new_friends_refuse);
                    holder.setText(R.id.tv_new_friends_agree_state, getString(R.string.accepted))
                            .setTextColor(R.id.tv_new_friends_agree_state, getResources().getColor(R.color.col_button))
                            .setVisibility(R.id.tv_new_friends_agree_state, View.VISIBLE);
                } else {
                    holder.setVisibilitys(View.INVISIBLE, R.id.tv_conversation_time,
                            R.id.btn_new_friends_agree, R.id.btn_new_friends_refuse);
                    holder.setText(R.id.tv_new_friends_agree_state, getString(R.string.refused))
                            .setTextColor(R.id.tv_new_friends_agree_state, getResources().getColor(R.color.col_btn_deletefriend))
                            .setVisibility(R.id.tv_new_friends_agree_state, View.VISIBLE);
                }

                // The listeners capture data for this bind. They are rebound whenever
                // the row is recycled.
                holder.setOnClickListener(R.id.btn_new_friends_agree, v -> {
                    currentItem = data;
                    isAccept = true;
                    agreeOrRefusePresenter.friendAgreeOrNot(data.getId(), "1");
                });
                holder.setOnClickListener(R.id.btn_new_friends_refuse, v -> {
                    currentItem = data;
                    isAccept = false;
                    agreeOrRefusePresenter.friendAgreeOrNot(data.getId(), "2");
                });
            }
        };
        int width = DisplayUtils.INSTANCE.dp2px(70);
        // Unlike the group screen, every row gets a delete item, and a new SwipeMenuItem is built
        // each time a menu is created.
        recyclerList.setSwipeMenuCreator((leftMenu, rightMenu, position) -> rightMenu.addMenuItem(new SwipeMenuItem(this)
                .setText(R.string.btn_delete)
                .setTextColor(getResources().getColor(R.color.col_text))
                .setBackground(R.color.col_btn_deletefriend)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)));
        recyclerList.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            deleteRecordPresenter.deleteRecode(list.get(position).getId());
        });
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerList.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        // super.initData() is not called here, unlike in GroupMemberListActivity.
        getFriendsList();
    }

    private void getFriendsList() {
        newFriendsPresenter.getNewFriendsList(String.valueOf(page), String.valueOf(10));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
