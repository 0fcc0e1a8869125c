package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body for adding members to a group: the group id and the member list; unset
 * fields are left out of the JSON.
 */
public class AddToGroupBean {

    @SerializedName("id")
    private String id;
    /**
     * Members are written with AddGroupUserResult's "id" and "phone" keys. Duplicates in the list
     * are sent as they are.
     */
    @SerializedName("groupUserList")
    private List<AddGroupUserResult> groupUserList;

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupUserList(List<AddGroupUserResult> groupUserList) {
        this.groupUserList = groupUserList;
    }
}
