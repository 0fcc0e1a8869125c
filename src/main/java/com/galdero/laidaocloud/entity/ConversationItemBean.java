package com.galdero.laidaocloud.entity;

/**
 * Local model of one conversation row, shown in the list and stored in SQLite; it is not sent to or
 * parsed from the server. Type is 0 single chat, 1 group, 2 department group, 3 task notice. Two
 * rows are equal when their conversationId matches.
 */
public class ConversationItemBean {

    private String conversationId;
    private int type;
    private String nickName;
    private int unreadMsgCount;
    private int allMsgCount;
    private String lastMessageDigest;
    private long lastMessageTime;
    private boolean group;
    private boolean top;

    /**
     * conversationId is the only identity. Set it before putting the row in a HashSet or HashMap,
     * because changing it afterwards changes the hash.
     */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getAllMsgCount() {
        return allMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    public String getLastMessageDigest() {
        return lastMessageDigest;
    }

    public void setLastMessageDigest(String lastMessageDigest) {
        this.lastMessageDigest = lastMessageDigest;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Equality and hash use conversationId only, so List.contains finds a row read again from
     * the database.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationItemBean)) {
            return false;
        }
        // Only conversationId counts. A row with new counts or digest still equals its stale copy,
        // so contains and indexOf find it, but replacing the old copy must be done explicitly.
        String other = ((ConversationItemBean) o).conversationId;
        return conversationId == null ? other == null : conversationId.equals(other);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0 and are equal to each other, so all rows without an id match one
        // another.
        return conversationId == null ? 0 : conversationId.hashCode();
    }
}
