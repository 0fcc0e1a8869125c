// Stand-in for the Hyphenate SDK's EMGroupManager: the local group cache. Groups live on the app's own
// server and no IM server fills this cache; a group is known here once a chat in it has been opened
// with its name (the SDK caches the groups the user chats in).
package com.hyphenate.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

    EMGroupManager() {
    }

    /** Null for a group never opened with a name; callers fall back to the intent's group name or the group id. */
    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** Called by the stand-in chat screen when it opens a group chat whose name it was given. */
    public void cacheGroup(String groupId, String groupName) {
        groups.put(groupId, new EMGroup(groupName));
    }

    void clear() {
        groups.clear();
    }
}
