// Stand-in for the EaseUI SDK's EaseUI: holds the user-profile provider that the app registers at
// start; EaseUserUtils asks it for a chat user's nickname and avatar.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /** Answers a chat user's profile by user name, or null when it is not known. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
