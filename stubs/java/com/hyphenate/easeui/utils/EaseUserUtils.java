// Stand-in for the (customised) EaseUI SDK's EaseUserUtils: a chat user's profile, nickname and text
// avatar.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** The app's server address, set by HttpConfig. */
    public static String BASE_URL;

    /** The profile from the app's registered provider; null without one or when it knows no such user. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider != null ? provider.getUser(username) : null;
    }

    /** The nickname when known, else the user name. */
    public static void setUserNick(String username, TextView textView) {
        textView.setText(nickOf(username));
    }

    /**
     * The text avatar, by the app's own rule: a name under 3 characters whole, a 3-character name
     * without its first character, a longer one its first two characters.
     */
    public static void setUserHeadText(String username, TextView textView) {
        String name = nickOf(username);
        if (name.length() < 3) {
            textView.setText(name);
        } else if (name.length() == 3) {
            textView.setText(name.substring(1));
        } else {
            textView.setText(name.substring(0, 2));
        }
    }

    private static String nickOf(String username) {
        EaseUser user = getUserInfo(username);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return username == null ? "" : username;
    }
}
