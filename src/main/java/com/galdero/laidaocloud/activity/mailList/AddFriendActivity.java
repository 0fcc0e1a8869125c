/*
 * Searches for users by the text typed into the search box and lets the user act on each result,
 * in a mode read from ADD_FRIEND_ACTIVITY_TYPE: 0 (the default) adds friends, 1 searches friends
 * and opens a profile on tap, and 2 invites a user into the company passed as COMPANY_ID. A search
 * runs when a line break is typed into the box. Mode 1 uses searchFriendPresenter and the other
 * modes use findFriendPresenter, and both replace the shared list and refresh the wrapped adapter.
 * Row buttons then call addFriendPresenter or addMemberPresenter, and a success from either closes
 * the screen.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.FriendDetailResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {
    private EmptyWrapper wrapper;
    private MainPresenter<List<FriendDetailResult>> searchFriendPresenter;

    private MainPresenter<List<FriendDetailResult>> findFriendPresenter;
    private MainPresenter<String> addFriendPresenter;
    private EditText mEdSearch;
    private ImageView mBtnClearSearch;
    /**
     * Holds the search text last submitted; it is set only when a line break triggers a search.
     */
    private String phone;
    /**
     * The mode from the intent, 0 by default; the title, hint, search call, row buttons and item
     * clicks all branch on it.
     */
    private int type;
    /**
     * Backing list shared by the adapter and both search callbacks; each successful search
     * replaces its whole contents.
     */
    private List<FriendDetailResult> list = new ArrayList<>();
    private OkPresenter<Result> addMemberPresenter;

    @Override
    protected void initPresenter() {
        // Used in every mode except 1. Success shows the results without a toast, and failure
        // shows the message and keeps the old list.
        findFriendPresenter = new MainPresenter<>(new MvpView<List<FriendDetailResult>>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, List<FriendDetailResult> data) {
                hideLoader();
                list.clear();
                list.addAll(data);
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
        // A successful friend request shows the message and closes the screen, so one friend is
        // added per visit.
        addFriendPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, String data) {
                hideLoader();
                ToastUtils.showToast(msg);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
        // Invites a user into a company from mode 2 rows; as with adding a friend, success closes
        // the screen.
        addMemberPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result result) {
                hideLoader();
                ToastUtils.showToast(msg);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        }, Result.class);

        // Handles the mode 1 search and treats replies the same way as findFriendPresenter.
        searchFriendPresenter = new MainPresenter<>(new MvpView<List<FriendDetailResult>>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, List<FriendDetailResult> data) {
                hideLoader();
                list.clear();
                list.addAll(data);
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_task;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        type = getIntent().getIntExtra("ADD_FRIEND_ACTIVITY_TYPE", 0);
        ImageView mBtnBack = (ImageView) findViewById(R.id.btn_toolbar_left);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mBtnClearSearch = (ImageView) findViewById(R.id.iv_clear_search);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_task_recycler);
        mBtnBack.setOnClickListener(v -> finish());
        // Any type other than 0 or 1 gets the invite title, but only type 2 rows get the invite
        // button.
        if (type == 0) {
            mTvTitle.setText(R.string.title_add_friend);
        } else if (type == 1) {
            mTvTitle.setText(R.string.search_friends);
        } else {
            mTvTitle.setText(R.string.invite_member);
        }
        if (type == 1) {
            mEdSearch.setHint(R.string.btn_search);
        } else {
            mEdSearch.setHint(R.string.please_input_phone);
        }
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // A line break acts as the submit key: it is stripped, the cleaned text becomes
                // the query, and the search for the current mode starts. setText here re-enters
                // this listener with the stripped text, which has no line break, so the nested
                // call only updates the clear button.
                if (!text.isEmpty() && (text.contains("\r") || text.contains("\n"))) {
                    mEdSearch.setText(text.replace("\r", "").replace("\n", ""));
                    phone = mEdSearch.getText().toString();
                    if (type == 1) {
                        searchFriendPresenter.searchFriends(phone);
                    } else {
                        findFriendPresenter.findFriendsInfo(phone);
                    }
                }
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when it appears.
                if (text.length() == 0) {
                    mBtnClearSearch.setVisibility(View.INVISIBLE);
                }

                if (text.length() > 0) {
                    mBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the text also fires onTextChanged with empty text, which hides this button
        // again.
        mBtnClearSearch.setOnClickListener(v -> mEdSearch.getText().clear());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        // The refuse button and the time field of this row layout are hidden on every result row.
        RVCommonAdapter<FriendDetailResult> adapter = new RVCommonAdapter<FriendDetailResult>(this, R.layout.layout_new_friends_item, list) {
            @Override
            protected void convert(ViewHolder holder, FriendDetailResult friendDetailResult, int position) {
                // The nickname is preferred, and an empty nickname falls back to the phone number.
                String name;
                if (TextUtils.isEmpty(friendDetailResult.getNickName())) {
                    name = friendDetailResult.getPhone();
                } else {
                    name = friendDetailResult.getNickName();
                }
                ImageView mIvHead = holder.getView(R.id.iv_head);
                if (!TextUtils.isEmpty(friendDetailResult.getIcon())) {
                    GlideUtil.loadHead(friendDetailResult.getIcon(), mIvHead);
                    holder.setVisibility(R.id.tv_head, View.INVISIBLE);
                    mIvHead.setVisibility(View.VISIBLE);
                } else {
                    mIvHead.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_head, View.VISIBLE);
                    // Avatar text when there is no icon: a name of up to two characters is shown
                    // whole, a name of exactly three drops the first ("ABC" becomes "BC"), and a
                    // longer name keeps the first two ("ABCD" becomes "AB").
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_head, name);
                    } else if (name.length() == 3) {
                        holder.setText(R.id.tv_head, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_head, name.substring(0, 2));
                    }
                }
                // 此处重用新朋友页面
                holder.setText(R.id.tv_conversation_name, name);
                holder.setText(R.id.tv_new_friend_number, String.format("(%s)", friendDetailResult.getPhone()));
                holder.setText(R.id.tv_conversation_content, friendDetailResult.getCompanyName());
                holder.setVisibilitys(View.INVISIBLE, R.id.btn_new_friends_refuse, R.id.tv_conversation_time);
                if (type == 0) {
                    // friendType 1 makes the add button live, and any other value shows the added
                    // label. The listener is set to null there because rows are recycled and would
                    // otherwise keep an earlier row's add action.
                    if (friendDetailResult.getFriendType() == 1) {
                        holder.setText(R.id.btn_new_friends_agree, getString(R.string.btn_add))
                                .setOnClickListener(R.id.btn_new_friends_agree, v ->
                                        addFriendPresenter.addFriend(friendDetailResult.getPhone()));
                    } else {
                        holder.setText(R.id.btn_new_friends_agree, getString(R.string.added))
                                .setOnClickListener(R.id.btn_new_friends_agree, null);
                    }
                    holder.setBackgroundColor(R.id.layout_item, getResources().getColor(R.color.col_text));
                } else if (type == 2) {
                    holder.setText(R.id.btn_new_friends_agree, getString(R.string.btn_invite));
                    holder.setOnClickListener(R.id.btn_new_friends_agree, v -> {
                        // The company id is read from the intent at click time and sent with the
                        // tapped user's id.
                        String companyId = getIntent().getStringExtra("COMPANY_ID");
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", friendDetailResult.getId());
                        map.put("organizationId", companyId);
                        addMemberPresenter.okAddMemberToCompany(map);
                    });
                    holder.setBackgroundColor(R.id.layout_item, getResources().getColor(R.color.col_text));
                } else {
                    // Mode 1 and any unrecognised mode get no action button and a ripple
                    // background. In mode 1, taps are handled by the item click listener below.
                    holder.setVisibility(R.id.btn_new_friends_agree, View.INVISIBLE);
                    holder.setBackgroundRes(R.id.layout_item, R.drawable.ripple_normal_btn_bg);
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                if (type == 1) {
                    // Tapping one's own result opens the profile screen; tapping any other result
                    // opens the friend detail screen by phone.
                    if (list.get(position).getPhone().equals(UserUtil.getUserInfo().getPhone())) {
                        startActivity(new Intent(AddFriendActivity.this, MyProfileActivity.class));
                    } else {
                        startActivity(new Intent(AddFriendActivity.this, FriendDetailActivity.class).
                                putExtra("FRIEND_PHONE", list.get(position).getPhone()));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        // The adapter is wrapped so that an empty-text layout can be set, and the search callbacks
        // notify the wrapper, not the inner adapter.
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }
}
