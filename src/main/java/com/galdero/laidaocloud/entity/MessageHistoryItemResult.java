package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one chat-history row: the sender's icon and nickname, the send time and the text.
 */
public class MessageHistoryItemResult {
    @SerializedName("icon")
    private String icon;
    @SerializedName("nickName")
    private String nickName;
    /**
     * The send time is the server's text and is not parsed here.
     */
    @SerializedName("createTime")
    private String createTime;
    /**
     * The message text arrives under the key "context", not "content".
     */
    @SerializedName("context")
    private String context;

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContext() {
        return context;
    }
}
