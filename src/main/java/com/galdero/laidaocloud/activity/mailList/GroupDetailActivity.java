/*
 * Shows a group chat's name, taken from the GROUP_NAME extra, and offers three actions. Each
 * action opens another screen and passes it the GROUP_ID extra: the member list, message search
 * with SEARCH_MESSAGE_TYPE 1, and the chat itself.
 */
package com.galdero.laidaocloud.activity.mailList;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.activity.message.SearchMessageActivity;
import com.galdero.laidaocloud.base.BaseActivity;

/**
 * 群聊详情页面
 */

public class GroupDetailActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.group_detail);
        final String groupName = getIntent().getStringExtra("GROUP_NAME");
        final String groupId = getIntent().getStringExtra("GROUP_ID");
        TextView mTvGroupName = findViewById(R.id.tv_group_name);
        mTvGroupName.setText(groupName);
        LinearLayout mBtnGroupMember = findViewById(R.id.btn_group_member);
        LinearLayout mBtnSearchMessage = findViewById(R.id.btn_search_message);
        TextView mBtnSendMessage = findViewById(R.id.btn_send_message);
        mBtnGroupMember.setOnClickListener(v -> startActivity(new Intent(GroupDetailActivity.this, GroupMemberListActivity.class)
                .putExtra("GROUP_ID", groupId)));
        mBtnSearchMessage.setOnClickListener(v -> startActivity(new Intent(GroupDetailActivity.this, SearchMessageActivity.class)
                .putExtra("CHAT_TO_ID", groupId)
                .putExtra("SEARCH_MESSAGE_TYPE", 1)));
        // The group id goes under the same "userId" key that FriendDetailActivity fills with a
        // phone. chatType 2 is added here and is not sent by the friend screen.
        mBtnSendMessage.setOnClickListener(v -> startActivity(new Intent(GroupDetailActivity.this, ChatActivity.class)
                .putExtra("chatType", 2)
                .putExtra("userId", groupId)));
    }
}
