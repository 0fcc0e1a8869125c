package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one friend or friend request: type is 0 pending, 1 accepted, 2 refused. The
 * selection flag lives only on the client and is false for every parsed entry.
 */
public class NewFriendResult {

    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    /**
     * The key "deparmentName" keeps the server's spelling; fixing it would leave the field null.
     */
    @SerializedName("deparmentName")
    private String deparmentName;
    @SerializedName("type")
    private int type;
    @SerializedName("id")
    private String id;
    // Client-only selection state: transient, so Gson neither reads nor writes it.
    private transient boolean isSelected;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeparmentName() {
        return deparmentName;
    }

    public int getType() {
        return type;
    }

    /**
     * This changes only this local copy. The server is not told, and a fresh fetch brings back its
     * own value.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
