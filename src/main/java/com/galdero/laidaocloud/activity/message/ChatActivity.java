/*
 * Hosts ChatFragment in the container and hands it the Intent extras unchanged as its arguments.
 */
package com.galdero.laidaocloud.activity.message;

import androidx.fragment.app.Fragment;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.fragment.ChatFragment;

/**
 * 聊天页：以chatType、userId参数承载ChatFragment，返回时通知会话列表刷新
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void initWidget() {
        super.initWidget();
        Fragment chatFragment = new ChatFragment();
        // getExtras is null when the Intent carries no extras.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chatFragment).commit();
        // Set at creation, so any return, including Back, gives the caller RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }
}
