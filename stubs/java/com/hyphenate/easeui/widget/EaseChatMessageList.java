// Stand-in for the EaseUI SDK's EaseChatMessageList: a list of one conversation's messages. Each row
// is the sender (the "avatar": tap and long-press) over the bubble (text, or the attachment's kind and
// file name).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one conversation as a plain ListView of text rows built in code: each row is the sender's
 * name over a bubble holding the message digest, with the file name and, for voice, the length
 * added for attachments. Unlike EaseUI's message list, this stub has no avatar images and no
 * per-type chat-row views.
 */
public class EaseChatMessageList extends ListView {

    /** Row taps, passed on by the chat fragment to its helper. */
    public interface MessageListItemClickListener {
        void onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private final List<EMMessage> rows = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindRow(convertView != null ? (LinearLayout) convertView : newRow(), rows.get(position));
        }
    };
    private EMConversation conversation;
    private MessageListItemClickListener listener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void init(EMConversation conversation, MessageListItemClickListener listener) {
        this.conversation = conversation;
        this.listener = listener;
        refresh();
    }

    /** Reloads the conversation's messages and shows the last; safe from any thread. */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::refresh);
            return;
        }
        rows.clear();
        if (conversation != null) {
            rows.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        setSelection(rows.size() - 1);
    }

    private LinearLayout newRow() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView user = new TextView(getContext());
        user.setTextColor(Color.GRAY);
        user.setTextSize(12);
        TextView bubble = new TextView(getContext());
        bubble.setTextColor(Color.BLACK);
        bubble.setTextSize(15);
        bubble.setBackgroundColor(Color.WHITE);
        bubble.setPadding(pad, pad, pad, pad);
        row.addView(user, new LinearLayout.LayoutParams(-2, -2));
        row.addView(bubble, new LinearLayout.LayoutParams(-2, -2));
        return row;
    }

    private View bindRow(LinearLayout row, final EMMessage message) {
        boolean mine = message.getFrom() != null
                && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        TextView user = (TextView) row.getChildAt(0);
        TextView bubble = (TextView) row.getChildAt(1);
        user.setText(message.getFrom());
        String text = EaseCommonUtils.getMessageDigest(message, getContext());
        if (message.getType() != EMMessage.Type.TXT) {
            text += " " + new File(message.getLocalUrl()).getName();
            if (message.getType() == EMMessage.Type.VOICE) {
                text += " " + message.getLength() + "\"";
            }
        }
        bubble.setText(text);
        user.setOnClickListener(v -> {
            if (listener != null) listener.onUserAvatarClick(message.getFrom());
        });
        user.setOnLongClickListener(v -> {
            if (listener != null) listener.onUserAvatarLongClick(message.getFrom());
            return true;
        });
        bubble.setOnClickListener(v -> {
            if (listener != null) listener.onBubbleClick(message);
        });
        bubble.setOnLongClickListener(v -> {
            if (listener != null) listener.onBubbleLongClick(message);
            return true;
        });
        return row;
    }
}
