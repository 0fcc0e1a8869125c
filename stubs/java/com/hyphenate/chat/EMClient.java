// Stand-in for the Hyphenate SDK's EMClient: the local IM entry point. No IM server is contacted:
// login accepts any non-empty user name and remembers it as the current user.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The password is not checked; the callback runs before this returns. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            if (callback != null) {
                callback.onError(101, "invalid user name");
            }
            return;
        }
        currentUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Forgets the current user and drops the in-memory conversations and groups. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored and no server is told, unlike the SDK.
        currentUser = null;
        chatManager.clear();
        groupManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Null until someone has logged in during this process. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
