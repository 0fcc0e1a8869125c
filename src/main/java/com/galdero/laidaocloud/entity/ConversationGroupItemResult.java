package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one department group of a conversation list: chat group id (may be empty), record
 * id, department and company name; a field is null when its key is absent.
 */
public class ConversationGroupItemResult {

    /**
     * groupId addresses the chat group and id the record. groupId can be empty while id still
     * identifies the row.
     */
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("id")
    private String id;
    @SerializedName("department")
    private String department;
    @SerializedName("companyName")
    private String companyName;

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompanyName() {
        return companyName;
    }
}
