/*
 * Login screen that also gates first launch on privacy consent. initData shows the consent dialog
 * until the user confirms, and cancelling it closes the screen. Login then runs as a chain through
 * one presenter view: the token reply is stored and triggers a user-info request, the user-info
 * reply is stored and triggers the IM login, and only IM success opens MainActivity and finishes
 * this screen. The loader stays shown across the chain and is hidden by any failure or by the IM
 * result.
 */
package com.galdero.laidaocloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.dialog.WhereasClauseDialog;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.LoginResult;
import com.galdero.laidaocloud.listener.OnCommonDialogListener;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.WhereasClauseUtils;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页（启动页）：首次启动先同意隐私政策，登录后进入主页
 */
public class LoginActivity extends BaseActivity {
    private static final String CONSENT = "consent";
    private EditText mEtPhone;
    private EditText mEtPassword;
    /**
     * Typed Object because the same view receives both LoginResult and LoginDetailResult and
     * branches on the runtime type.
     */
    private MainPresenter<Object> presenter;

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<Object>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String msg, Object result) {
                if (result instanceof LoginResult) {
                    // The token is saved before getUserInfo is called, and the loader is left
                    // showing because the chain continues.
                    UserUtil.setToken(((LoginResult) result).getAccessToken());
                    presenter.getUserInfo();
                } else if (result instanceof LoginDetailResult) {
                    UserUtil.setUserInfo((LoginDetailResult) result);
                    loginIm();
                }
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
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_register).setOnClickListener(v -> startActivity(this, RegisterActivity.class));
    }

    @Override
    public void initData() {
        SharedPreferences sp = getSharedPreferences("app", MODE_PRIVATE);
        // Consent is stored only on confirm, so the dialog comes back on every start until the
        // user confirms.
        if (sp.getBoolean(CONSENT, false)) {
            return;
        }
        WhereasClauseDialog dialog = new WhereasClauseDialog();
        dialog.setContentText(new WhereasClauseUtils().getAgreementText(this, "来道云隐私政策.html"));
        dialog.setOnCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void OnCommonDialogConfirm() {
                sp.edit().putBoolean(CONSENT, true).apply();
            }

            @Override
            public void OnCommonDialogCancel() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "WhereasClauseDialog");
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // Checked after trim, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.input_phone_password);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Form fields of an OAuth 2.0 password grant.
        map.put("grant_type", "password");
        map.put("username", phone);
        map.put("password", password);
        presenter.getToken(map);
    }

    /* 登录IM后进入主页 */
    private void loginIm() {
        // Reads the text fields again when the user-info reply arrives, so the IM account is
        // whatever phone number is in the box at that moment. The callbacks may come on a
        // background thread, so all UI work is posted with runOnUiThread.
        EMClient.getInstance().login(mEtPhone.getText().toString().trim(), mEtPassword.getText().toString().trim(), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    hideLoader();
                    startActivityAndFinish(LoginActivity.this, MainActivity.class);
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(() -> {
                    hideLoader();
                    ToastUtils.showToast(error);
                });
            }

            // Progress is not shown.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
