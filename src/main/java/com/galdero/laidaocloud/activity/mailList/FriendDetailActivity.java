/*
 * Shows the profile of the user whose phone arrives in the FRIEND_PHONE extra. The profile is
 * fetched on every resume, then written to the views and to the local UserInfoModel database. The
 * friendType in each response decides whether the bottom button adds or deletes the friend and
 * whether the blacklist switch is shown. Changing the blacklist switch calls one of two
 * presenters, and both reload the details on success or failure. Adding or deleting a friend shows
 * the loader and closes the screen when it succeeds.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.activity.message.SearchMessageActivity;
import com.galdero.laidaocloud.activity.mine.ChangeProfileActivity;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.db.UserInfoModel;
import com.galdero.laidaocloud.entity.AddBlacklistBean;
import com.galdero.laidaocloud.entity.FriendDetailResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.sd.lib.switchbutton.FSwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友信息详情页面
 */

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvName;
    private TextView mTvAge;
    private TextView mTvCompany;
    private ImageView mIvHead;
    private TextView mTvDuty;
    private TextView mTvRemark;
    private TextView mTvPhone;
    private FSwitchButton mSwitchButton;
    private LinearLayout mLayoutBlacklist;
    private Button mBtnAddFriend;
    private String userId;
    /**
     * Record id from the latest detail response, handed to the remark editor. It is null until the
     * first response arrives.
     */
    private String friendRecordId;
    private String phone;
    /**
     * A value of 1 means the user is not yet a friend. Any other value is treated as a friend, and
     * 2 turns the blacklist switch on.
     */
    private int friendType;
    private MainPresenter<FriendDetailResult> detailPresenter;
    private UserInfoModel model;
    private OkPresenter<Result> blacklistAddPresenter;
    private MainPresenter<String> blacklistDeletePresenter;
    private MainPresenter<String> addFriendPresenter;
    private OkPresenter<Result> deleteFriendPresenter;

    @Override
    protected void initPresenter() {
        detailPresenter = new MainPresenter<>(new MvpView<FriendDetailResult>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, FriendDetailResult data) {
                hideLoader();
                updateUI(data);
                friendRecordId = data.getRecordId();
                // Writes into the database that initWidget created, so model must exist before the
                // first response arrives.
                model.setUserInfo(data.getPhone(), data.getIcon(), data.getNickName());
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });

        blacklistAddPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, Result data) {
                ToastUtils.showToast(msg);
                // Reloading after both success and failure runs updateUI again, which resets the
                // switch to the state the server reports and undoes a toggle that did not take.
                getFriendInfo();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
                getFriendInfo();
            }
        }, Result.class);
        blacklistDeletePresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg, String data) {
                ToastUtils.showToast(msg);
                getFriendInfo();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
                getFriendInfo();
            }
        });
        addFriendPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, String data) {
                hideLoader();
                ToastUtils.showToast(msg);
                // The screen closes only on success. On failure it stays open with the loader
                // hidden.
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                ToastUtils.showToast(msg);
            }
        });
        deleteFriendPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                // Only the add-friend and delete-friend presenters show the blocking loader while
                // they run.
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Result data) {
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        phone = getIntent().getStringExtra("FRIEND_PHONE");
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.friend_profile);
        mTvName = findViewById(R.id.tv_friend_name);
        mTvAge = findViewById(R.id.tv_friend_age);
        mTvCompany = findViewById(R.id.tv_friend_company);
        mIvHead = findViewById(R.id.iv_friend_head);
        mTvDuty = findViewById(R.id.tv_friend_duty);
        mTvRemark = findViewById(R.id.tv_remark);
        mTvPhone = findViewById(R.id.tv_friend_phone);
        findViewById(R.id.btn_change_remark).setOnClickListener(this);
        findViewById(R.id.btn_search_message).setOnClickListener(this);
        mLayoutBlacklist = findViewById(R.id.layout_blacklist);
        mSwitchButton = findViewById(R.id.sb_add_blacklist);
        findViewById(R.id.btn_send_message).setOnClickListener(this);
        mBtnAddFriend = findViewById(R.id.btn_add_friend);
        mBtnAddFriend.setOnClickListener(this);
        model = new UserInfoModel(this);
        model.createDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume rather than once, so coming back from the remark editor shows
        // the saved remark. Nothing is fetched when no phone was passed.
        if (!TextUtils.isEmpty(phone)) getFriendInfo();
    }

    private void updateUI(final FriendDetailResult result) {
        userId = result.getId();
        GlideUtil.loadHead(result.getIcon(), mIvHead);
        mTvName.setText(result.getNickName());
        // Only genders 1 and 2 produce a label. For any other value mTvAge is not set and keeps
        // whatever text it had.
        String gender = "";  //1:男；2:女
        if (result.getGender() == 1) {
            gender = "男";
        } else if (result.getGender() == 2) {
            gender = "女";
        }
        String age = String.valueOf(result.getAge());
        // A zero age is left blank: gender 2 with age 0 gives the gender label, two spaces, and
        // the age suffix with no number.
        if (result.getAge() == 0) age = "";
        if (!TextUtils.isEmpty(gender)) mTvAge.setText(String.format("%s  %s岁", gender, age));
        mTvCompany.setText(result.getCompanyName());
        mTvDuty.setText(result.getDutyName());
        mTvRemark.setText(result.getDesc());
        // The phone is shown only when this flag is 0. Otherwise the field keeps its layout text.
        if (result.getFriendCanSeeTel() == 0) {
            mTvPhone.setText(result.getPhone());
        }
        friendType = result.getFriendType();
        // For a non-friend the blacklist row is hidden and the button becomes an add button.
        if (friendType == 1) {
            mLayoutBlacklist.setVisibility(View.GONE);
            mBtnAddFriend.setText(R.string.btn_add_new_friend);
            mBtnAddFriend.setBackgroundResource(R.drawable.btn_background_save);
        } else {
            mLayoutBlacklist.setVisibility(View.VISIBLE);
            mBtnAddFriend.setText(R.string.btn_delete_friend);
            mBtnAddFriend.setBackgroundResource(R.drawable.btn_background_delete);
            mSwitchButton.setChecked(friendType == 2, false, false);
        }
        // The callback is set again on every load so that it uses this result's username and
        // record id. Turning the switch on sends a one-name blacklist request, and turning it off
        // removes that username.
        mSwitchButton.setOnCheckedChangeCallback((checked, button) -> {
            if (checked) {
                AddBlacklistBean addBlacklistBean = new AddBlacklistBean();
                List<String> list = new ArrayList<>();
                list.add(result.getUsername());
                addBlacklistBean.setUsername(list);
                addBlacklistBean.setId(result.getRecordId());
                blacklistAddPresenter.okAddToBlacklist(addBlacklistBean);
            } else {
                blacklistDeletePresenter.deleteBlacklist(result.getRecordId(), result.getUsername());
            }
        });
    }

    private void getFriendInfo() {
        detailPresenter.getFriendDetail(phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_remark:        //修改备注
                // Type 5 opens the remark editor with the current remark and record id. The new
                // remark is shown by the reload in onResume.
                startActivity(new Intent(this, ChangeProfileActivity.class)
                        .putExtra("CHANGE_PROFILE_TYPE", 5)
                        .putExtra("CHANGE_PROFILE_CONTENT", mTvRemark.getText().toString())
                        .putExtra("FRIEND_RECORD_ID", friendRecordId));
                break;
            case R.id.btn_search_message:       //查找消息
                // Searches with SEARCH_MESSAGE_TYPE 0 and the friend's phone. The group screen
                // sends 1 with a group id.
                startActivity(new Intent(this, SearchMessageActivity.class)
                        .putExtra("CHAT_TO_ID", phone)
                        .putExtra("SEARCH_MESSAGE_TYPE", 0));
                break;
            case R.id.btn_send_message:         //发消息
                // The chat is keyed by the friend's phone under the "userId" extra, not by the
                // userId field.
                startActivity(new Intent()
                        .setClass(this, ChatActivity.class)
                        .putExtra("userId", phone));
                break;
            case R.id.btn_add_friend:           //1：添加好友；其他：删除好友
                // friendType comes from the latest detail response. Before that arrives (userId is
                // still null) a tap sends nothing.
                if (friendType == 1) {
                    addFriendPresenter.addFriend(phone);
                } else if (userId != null) {
                    deleteFriendPresenter.okDeleteFriend(phone);
                }
                break;
        }
    }
}
