// Stand-in for the EaseUI SDK's EaseUser: a chat user's nickname and avatar URL.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String nickname;
    private final String avatar;

    public EaseUser(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
