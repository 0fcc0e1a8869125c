/*
 * Binds each chat-history record to a row of item_message_history. The sender's avatar goes
 * through GlideUtil.loadHead, so a missing icon shows the app icon. The name, the time and the
 * text from getContext are set on three text views.
 */
package com.galdero.laidaocloud.views.adapters;

import android.content.Context;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.entity.MessageHistoryItemResult;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.List;

/**
 * 聊天记录列表：每行显示发送人头像、昵称、时间和消息内容
 */
public class MessageHistoryAdapter extends RVCommonAdapter<MessageHistoryItemResult> {

    public MessageHistoryAdapter(Context context, List<MessageHistoryItemResult> list) {
        super(context, R.layout.item_message_history, list);
    }

    @Override
    protected void convert(ViewHolder holder, MessageHistoryItemResult item, int position) {
        GlideUtil.loadHead(item.getIcon(), holder.getView(R.id.iv_history_head));
        // Values are set as returned; a null value leaves the text view empty.
        holder.setText(R.id.tv_history_name, item.getNickName())
                .setText(R.id.tv_history_time, item.getCreateTime())
                .setText(R.id.tv_history_content, item.getContext());
    }
}
