/*
 * Shows the signed-in user's header (avatar, nickname, company and duty) and opens the profile,
 * settings, security, feedback, about, agreement and upgrade screens, plus logout. The presenter
 * is created in initView, and its success callback stores the fetched user info in UserUtil before
 * filling the header from it. User info is fetched in initData, again on every onResume, and after
 * the profile screen returns RESULT_OK, so the header reflects changes made elsewhere.
 */
package com.galdero.laidaocloud.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mine.AboutUsActivity;
import com.galdero.laidaocloud.activity.mine.AccountSecurityActivity;
import com.galdero.laidaocloud.activity.mine.FeedBackActivity;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.activity.mine.SettingActivity;
import com.galdero.laidaocloud.activity.mine.UpgradeEditionActivity;
import com.galdero.laidaocloud.activity.mine.UserAgreementActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;

/**
 * Every menu row uses this fragment as its click listener and is told apart by view id in onClick;
 * logout has its own lambda instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvCompany;
    private LinearLayout mBtnUpgrade;

    private MainPresenter<LoginDetailResult> presenter;

    @Override
    protected void SetListener() {

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        // The presenter is created here, not in initPresenter, which is left empty; initData and
        // onResume check it for null, so calls made before this runs do nothing.
        presenter = new MainPresenter<>(new MvpView<LoginDetailResult>() {
            @Override

            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg, LoginDetailResult bean) {
                // A null bean leaves the header as it was.
                if (bean != null) {
                    UserUtil.setUserInfo(bean);
                    // The header is filled from what UserUtil holds after storing, not from the
                    // bean directly.
                    LoginDetailResult userInfo = UserUtil.getUserInfo();
                    GlideUtil.loadHead(userInfo.getIcon(), mIvHead);
                    String nickName = userInfo.getNickName();
                    // An empty nickname keeps whatever text the view already shows.
                    if (!TextUtils.isEmpty(nickName)) mTvName.setText(nickName);
                    String companyName = userInfo.getCompanyName();
                    String dutyName = userInfo.getDutyName();
                    if (TextUtils.isEmpty(companyName)) {
                        companyName = "";
                    }

                    if (TextUtils.isEmpty(dutyName)) {
                        dutyName = "";
                    }

                    // Missing parts become empty strings so "null" is never shown; with no duty
                    // the text is the company name followed by the two separator spaces.
                    mTvCompany.setText(String.format("%s  %s", companyName, dutyName));

                    //仅会员等级为2时显示升级入口
                    int isVip = UserUtil.getUserInfo().getIsVip();
                    if (isVip != 2) {
                        mBtnUpgrade.setVisibility(View.GONE);
                    } else {
                        mBtnUpgrade.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }
        });

        view.findViewById(R.id.privacy_agreement_layout).setOnClickListener(this);
        view.findViewById(R.id.user_agreement_layout).setOnClickListener(this);
        mIvHead = view.findViewById(R.id.iv_friend_head);
        mIvHead.setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        mTvName = view.findViewById(R.id.tv_my_name);
        mTvCompany = view.findViewById(R.id.tv_my_company);
        LinearLayout btnProfile = view.findViewById(R.id.btn_my_profile);
        LinearLayout mBtnSafety = view.findViewById(R.id.btn_account_safety);
        LinearLayout mBtnFeedback = view.findViewById(R.id.btn_feedback);
        LinearLayout btnAboutUs = view.findViewById(R.id.btn_about_us);
        mBtnUpgrade = view.findViewById(R.id.btn_my_upgrade);
        Button mBtnLogout = view.findViewById(R.id.btn_logout);

        btnProfile.setOnClickListener(this);
        mBtnSafety.setOnClickListener(this);
        mBtnFeedback.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        mBtnUpgrade.setOnClickListener(this);
        // Logout is wired separately, so onClick has no case for it.
        mBtnLogout.setOnClickListener(view1 -> UserUtil.logout(null));
    }

    @Override
    protected void initData() {
        if (presenter != null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the header whenever the user comes back from another
        // screen.
        if (presenter != null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_agreement_layout:
                Intent privacyIntent = new Intent(getActivity(), UserAgreementActivity.class);
                // UserAgreementActivity gets TYPE 1 for the privacy agreement and TYPE 0 for the
                // user agreement below.
                privacyIntent.putExtra("TYPE", 1);
                startActivity(privacyIntent);
                break;
            case R.id.user_agreement_layout:
                Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.btn_account_safety:
                startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
                break;
            case R.id.btn_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.btn_my_profile:
                // Request code 60 ties this launch to the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), MyProfileActivity.class), 60);
                break;
            case R.id.btn_my_upgrade:
                startActivity(new Intent(getActivity(), UpgradeEditionActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 60 triggers the extra fetch, made through initData.
        if (resultCode == RESULT_OK) {
            if (requestCode == 60) {
                initData();
            }
        }
    }
}
