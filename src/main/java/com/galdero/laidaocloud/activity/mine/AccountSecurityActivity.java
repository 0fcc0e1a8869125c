/*
 * Security settings screen. Its only action opens RegisterActivity with REGISTER_TYPE set to 2 so
 * the password can be changed.
 */
package com.galdero.laidaocloud.activity.mine;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.RegisterActivity;
import com.galdero.laidaocloud.base.BaseActivity;

public class AccountSecurityActivity extends BaseActivity {

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.account_safety);
        LinearLayout mBtnChange = findViewById(R.id.btn_change_password);
        // RegisterActivity reads the REGISTER_TYPE extra. This screen passes 2, so that screen has
        // to handle that value.
        mBtnChange.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class).putExtra("REGISTER_TYPE", 2)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }
}
