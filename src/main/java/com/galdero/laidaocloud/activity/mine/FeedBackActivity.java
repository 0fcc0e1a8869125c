/*
 * Collects a feedback message plus an optional phone and email and submits them in one request.
 * Only the message is required. The loader is shown while the request runs. On success it shows
 * the server's message and closes; on failure it shows the error and keeps the form open for
 * another try.
 */
package com.galdero.laidaocloud.activity.mine;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    private OkPresenter<Result> presenter;

    private EditText mEdContent;
    private EditText mEdPhone;
    private EditText mEdEmail;

    @Override
    protected void initPresenter() {
        presenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                // The loader shown here is hidden in both onSuccess and onFailed, so it never
                // stays up after the request ends.
                showLoader();
            }

            @Override
            public void onSuccess(String message, Result data) {
                hideLoader();
                ToastUtils.showToast(message);
                // The screen closes only after success, so typed text survives a failed submit.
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
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feedback);
        mEdContent = findViewById(R.id.ed_feedback_content);
        mEdPhone = findViewById(R.id.ed_feedback_phone);
        mEdEmail = findViewById(R.id.ed_feedback_email);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Content must be non-blank after trimming. Phone and email are not checked and are sent as
     * empty strings when left blank, so the request always has all three keys.
     */
    private void submit(){
        String content = mEdContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.please_input_content);
            return;
        }
        String phone = mEdPhone.getText().toString().trim();
        String email = mEdEmail.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("note", content);
        params.put("phone", phone);
        params.put("email", email);
        // note, phone and email are sent as form values in one call; presenter.okFeedback then
        // calls back to onSuccess or onFailed above.
        presenter.okFeedback(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
