/*
 * Shows five privacy switches and a link to the blacklist, first filled from the stored user
 * profile. Flipping a switch sends only that setting's key through togglePresenter.handleSet; the
 * new checked state is not sent. When that succeeds, userInfoPresenter refetches the profile,
 * stores it in UserUtil, and updateUI resets all five switches from the server values. updateUI
 * runs both at start and after each change, so its setChecked calls must not fire the change
 * callbacks again.
 */
package com.galdero.laidaocloud.activity.mine;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.sd.lib.switchbutton.FSwitchButton;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

    /**
     * togglePresenter sends toggles and userInfoPresenter reloads the settings so every switch reflects the
     * server after each change.
     */
    private MainPresenter<String> togglePresenter;
    /**
     * Refetches the profile after a successful toggle and also hides the loader that
     * togglePresenter showed.
     */
    private MainPresenter<LoginDetailResult> userInfoPresenter;

    /**
     * Each switch pairs with one profile field and one key in initWidget. friendPhone uses the
     * sb_add_blacklist view but the friendIsFindtel key and field.
     */
    private FSwitchButton notFriendProfile;
    private FSwitchButton friendProfile;
    private FSwitchButton needAgree;
    private FSwitchButton notFriendPhone;
    private FSwitchButton friendPhone;

    @Override
    protected void initPresenter() {
        // If a toggle fails, the loader is hidden and no refetch runs, so the switch keeps the
        // state the user flipped it to.
        togglePresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, String data) {
                // The loader shown by togglePresenter is hidden when userInfoPresenter's refetch answers.
                userInfoPresenter.getUserInfo();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });

        userInfoPresenter = new MainPresenter<>(new MvpView<LoginDetailResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, LoginDetailResult data) {
                hideLoader();
                // With null data the loader is still hidden but the switches are left as they are.
                if (data != null) {
                    UserUtil.setUserInfo(data);
                    updateUI(data);
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(view -> finish());

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.title_setting);

        notFriendProfile = findViewById(R.id.sb_not_friend_profile);
        friendProfile = findViewById(R.id.sb_friend_profile);
        needAgree = findViewById(R.id.sb_need_agree);
        notFriendPhone = findViewById(R.id.sb_not_friend_phone);
        friendPhone = findViewById(R.id.sb_add_blacklist);

        LinearLayout mBtnBlackList = findViewById(R.id.btn_blacklist); // 黑名单
        mBtnBlackList.setOnClickListener(view -> startActivity(this, BlacklistActivity.class));

        // The checked argument is ignored; the request carries only the key, and the value shown
        // afterwards is whatever the refetch returns.
        notFriendProfile.setOnCheckedChangeCallback((checked, switchButton) -> togglePresenter.handleSet("nofriIsFindpany"));
        friendProfile.setOnCheckedChangeCallback((checked, switchButton) -> togglePresenter.handleSet("friIsFindpany"));
        needAgree.setOnCheckedChangeCallback((checked, switchButton) -> togglePresenter.handleSet("groupIsValide"));
        notFriendPhone.setOnCheckedChangeCallback((checked, switchButton) -> togglePresenter.handleSet("nofriendIsFindTel"));
        friendPhone.setOnCheckedChangeCallback((checked, switchButton) -> togglePresenter.handleSet("friendIsFindtel"));
        // Needs a stored profile at start, because updateUI dereferences it without a null check.
        updateUI(UserUtil.getUserInfo());
    }

    private void updateUI(LoginDetailResult data) {
        // Logs all five raw values on every refresh.
        Log.e("SettingActivity", "----------" + data.getNofriIsFindpany() +
                "------" + data.getFriIsFindpany() + "------" + data.getGroupIsValide() +
                "------" + data.getFriendIsFindtel() + "------" + data.getNofriendIsFindTel());
        // For this switch and three others, 0 means off and any non-zero value means on.
        if (data.getNofriIsFindpany() == 0) {
            notFriendProfile.setChecked(false, false, false);
        } else {
            notFriendProfile.setChecked(true, false, false);
        }
        if (data.getFriIsFindpany() == 0) {
            friendProfile.setChecked(false, false, false);
        } else {
            friendProfile.setChecked(true, false, false);
        }
        if (data.getGroupIsValide() == 0) {
            needAgree.setChecked(false, false, false);
        } else {
            needAgree.setChecked(true, false, false);
        }
        // This switch is inverted: 1 means off and any other value, including 0, means on.
        if (data.getNofriendIsFindTel() == 1) {
            notFriendPhone.setChecked(false, false, false);
        } else {
            notFriendPhone.setChecked(true, false, false);
        }
        if (data.getFriendIsFindtel() == 0) {
            friendPhone.setChecked(false, false, false);
        } else {
            friendPhone.setChecked(true, false, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
