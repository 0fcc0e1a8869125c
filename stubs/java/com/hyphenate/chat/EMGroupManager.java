// Stand-in for the Hyphenate SDK's EMGroupManager: the local group cache. Groups live on the app's own
// server and no IM server fills this cache, so no group is known here.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Always null; callers fall back to the intent's group name or the group id. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
