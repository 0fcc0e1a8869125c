/*
 * Screen for both registration and password change, chosen once in initWidget from the
 * REGISTER_TYPE extra. Sending a code and submitting use separate presenters; both show the loader
 * and toast failures, while only a submit success toasts and closes the screen. isChangePassword
 * decides the title, the request made on submit and the success message.
 */
package com.galdero.laidaocloud.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;

/**
 * 注册；REGISTER_TYPE为2时修改密码
 */
public class RegisterActivity extends BaseActivity {
    private boolean isChangePassword;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPassword;
    private MainPresenter<String> presenter;
    /**
     * Kept apart from presenter so a code reply reaches a view that only toasts and never finishes
     * the screen.
     */
    private MainPresenter<String> codePresenter;

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, String result) {
                hideLoader();
                // isChangePassword is read when the reply arrives, long after initWidget has set
                // it.
                ToastUtils.showToast(isChangePassword ? R.string.password_changed : R.string.register_success);
                finish();
            }

            @Override
            public void onFailed(String info) {
                hideLoader();
                ToastUtils.showToast(info);
            }
        });
        codePresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, String result) {
                hideLoader();
                ToastUtils.showToast(R.string.code_sent);
            }

            @Override
            public void onFailed(String info) {
                hideLoader();
                ToastUtils.showToast(info);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // An absent extra gives 0, so only exactly 2 means change password; 0 or 1 both register.
        isChangePassword = getIntent().getIntExtra("REGISTER_TYPE", 0) == 2;
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(isChangePassword ? R.string.change_password : R.string.register);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_send_code).setOnClickListener(v -> {
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                // An empty phone reuses the phone-and-password prompt.
                ToastUtils.showToast(R.string.input_phone_password);
            } else {
                // Only the phone is checked here; code and password are not needed yet.
                codePresenter.sendCode(phone);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // All three fields are required, each checked after trim.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.input_phone_password);
        } else if (isChangePassword) {
            // Argument order differs between the two calls: updatePassword takes the password
            // first, register takes the phone first.
            presenter.updatePassword(password, phone, code);
        } else {
            presenter.register(phone, password, code);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}
