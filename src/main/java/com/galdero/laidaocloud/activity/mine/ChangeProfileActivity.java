/*
 * A single-field editor for one value, chosen by the CHANGE_PROFILE_TYPE extra and prefilled from
 * CHANGE_PROFILE_CONTENT. The type sets both the title and the request key. Types 1–4 and any
 * other value update the user's own profile by user id. Type 5 updates a friend's remark using
 * FRIEND_RECORD_ID. On success it shows the server message, sets RESULT_OK and finishes so the
 * caller can refresh. On failure it shows the error and stays open.
 */
package com.galdero.laidaocloud.activity.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeProfileActivity extends BaseActivity {

    private OkPresenter<Result> okPresenter;

    @Override
    protected void initPresenter() {
        okPresenter = new OkPresenter<>(new MvpView<Result>() {

            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, Result data) {
                hideLoader();
                ToastUtils.showToast(message);
                // RESULT_OK is set before finish so the caller receives it. Leaving this screen
                // any other way gives the default canceled result.
                setResult(Activity.RESULT_OK);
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
    public void initWidget() {
        super.initWidget();
        // A missing type extra gives 0, which falls to the default branch and edits the nickname.
        int type = getIntent().getIntExtra("CHANGE_PROFILE_TYPE", 0);
        String content = getIntent().getStringExtra("CHANGE_PROFILE_CONTENT");

        ImageView mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(v -> finish());
        TextView mTvTitle = findViewById(R.id.tv_title);
        TextView mBtnSave = findViewById(R.id.btn_right);
        mBtnSave.setText(R.string.btn_save);
        mBtnSave.setVisibility(View.VISIBLE);
        EditText mEdChangeProfile = findViewById(R.id.ed_change_profile);
        if (!TextUtils.isEmpty(content)) {
            mEdChangeProfile.setText(content);
        }

        // Every branch of the switch assigns key, so it is effectively final and the save lambda
        // below can capture it.
        String key;
        switch (type) {
            case 1:
                mTvTitle.setText(R.string.change_age);
                key = "age";
                break;
            case 2:
                mTvTitle.setText(R.string.change_phone);
                key = "tel";
                break;
            case 3:
                mTvTitle.setText(R.string.change_company);
                key = "companyName";
                break;
            case 4:
                mTvTitle.setText(R.string.change_duty);
                key = "dustyName";
                break;
            case 5:
                mTvTitle.setText(R.string.update_friend_remark);
                key = "desc";
                break;
            default:
                mTvTitle.setText(R.string.change_name);
                key = "nickName";
                break;
        }
        mBtnSave.setOnClickListener(v -> {
            // The text is trimmed, so input made only of spaces is rejected like empty input.
            String value = mEdChangeProfile.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showToast(R.string.please_input_content);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            // For example, type 3 with "x" sends {companyName: "x", id: the current user's id}.
            // Type 5 with "x" sends {desc: "x", id: FRIEND_RECORD_ID} to the friend-remark request
            // instead.
            if (type != 5) {
                params.put("id", UserUtil.getUserInfo().getId());
                okPresenter.okUpdateMyProfile(params);
            } else {
                String recordId = getIntent().getStringExtra("FRIEND_RECORD_ID");
                params.put("id", recordId);
                okPresenter.okUpdateFriendRemark(params);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_profile;
    }
}
