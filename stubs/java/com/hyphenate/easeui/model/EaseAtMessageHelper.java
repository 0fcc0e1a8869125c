// Stand-in for the EaseUI SDK's EaseAtMessageHelper: tells whether a group holds a message that
// mentions the current user. Nothing is received here, so none does.
package com.hyphenate.easeui.model;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean hasAtMeMsg(String groupId) {
        return false;
    }
}
