// Stand-in for the Hyphenate SDK's EMGroup: a cached IM group; only its name is read.
package com.hyphenate.chat;

public class EMGroup {
    private final String groupName;

    EMGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
