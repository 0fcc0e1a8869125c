/*
 * Lets the user name a new department under the company passed in the intent, pick its leader, and
 * submit both through the presenter. The leader comes from AddMemberActivity, opened in
 * leader-picking mode with request code 0x35. Its reply fills leaderId and leaderName in
 * onActivityResult, confirm checks those fields before building the request, and a successful
 * reply closes the screen.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddDepartmentActivity extends BaseActivity {
    private EditText mEdOrgName;
    private OkPresenter<Result> presenter;
    private String companyId;
    private TextView mBtnChooseLeader;
    /**
     * Both stay null until a leader is picked, and confirm refuses to submit while either is
     * empty.
     */
    private String leaderId;
    private String leaderName;


    @Override
    protected void initPresenter() {
        // On success the server message is shown and the screen closes. On failure only the
        // message is shown, so the user can correct the input and press confirm again.
        presenter = new OkPresenter<>(new MvpView<Result>() {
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_department;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Sent as the parent id "pid" when confirming, and forwarded to the leader picker so that
        // it queries with the same company id.
        companyId = getIntent().getStringExtra("COMPANY_ID");
        String companyName = getIntent().getStringExtra("COMPANY_NAME");
        ImageView mBtnBack = (ImageView) findViewById(R.id.btn_toolbar_left);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        TextView mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mEdOrgName = (EditText) findViewById(R.id.ed_org_name);
        mBtnChooseLeader = (TextView) findViewById(R.id.btn_choose_leader);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);

        mBtnBack.setOnClickListener(v -> finish());
        mTvTitle.setText(R.string.add_department);

        mTvCompanyName.setText(companyName);

        // 类型 1 为选择负责人
        mBtnChooseLeader.setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddMemberActivity.class)
                        .putExtra("ADD_MEMBER_ACTIVITY_TYPE", 1)
                        .putExtra("COMPANY_ID", companyId).
                        putExtra("COMPANY_NAME", companyName), 0x35));

        btnConfirm.setOnClickListener(v -> confirm());

    }

    private void confirm() {
        // The text is trimmed first, so a name made only of spaces counts as empty and is
        // rejected.
        String orgName = mEdOrgName.getText().toString().trim();
        if (TextUtils.isEmpty(orgName)) {
            ToastUtils.showToast(R.string.please_input_org_name);
            return;
        }
        if (TextUtils.isEmpty(leaderId) || TextUtils.isEmpty(leaderName)) {
            ToastUtils.showToast(R.string.please_choose_org_leader);
            return;
        }
        // The leader is sent by id only; leaderName is used just for the check above and for the
        // button label.
        Map<String, String> map = new HashMap<>();
        map.put("pid", companyId);
        map.put("organizationName", orgName);
        map.put("organizationLeader", leaderId);

        presenter.okAddOrganization(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the 0x35 request is taken. If the picker is closed any other
        // way, the earlier choice, if there is one, is kept.
        if (requestCode == 0x35 && resultCode == Activity.RESULT_OK) {
            leaderId = data.getStringExtra("LEADER_ID");
            leaderName = data.getStringExtra("LEADER_NAME");
            mBtnChooseLeader.setText(leaderName);
        }
    }

}
