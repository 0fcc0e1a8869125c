// Stand-in for the Hyphenate SDK's EMChatManager: keeps conversations in memory and "sends" a message
// by appending it to its conversation.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    // Callers lock on this map while they iterate it (ConversationListFragment), so it is its own mutex.
    private final Map<String, EMConversation> conversations =
            Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EMChatManager() {
    }

    /** The live map, keyed by conversation id. */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        // deleteMessages is ignored here.
        return conversations.remove(username) != null;
    }

    /**
     * Stores the message in its conversation, then reports success to the message's status
     * callback on the main thread, after the caller's code has run, as the real SDK reports from
     * its own thread later. The callback is read when the report runs, so it is never replaced.
     */
    public void sendMessage(final EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getTo(), type, true).appendMessage(message);
        // Always reports success, unlike the SDK, which calls onError when a send fails.
        mainHandler.post(() -> {
            EMCallBack callback = message.statusCallback;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    void clear() {
        conversations.clear();
    }
}
