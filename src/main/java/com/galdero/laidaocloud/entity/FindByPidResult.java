package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one department under a company: its name and id; a field is null when its key is
 * absent.
 */
public class FindByPidResult {

    @SerializedName("organizationName")
    private String organizationName;
    /**
     * Both values are kept as the server sends them, and id is never parsed as a number.
     */
    @SerializedName("id")
    private String id;

    public String getOrganizationName() {
        return organizationName;
    }

    public String getId() {
        return id;
    }
}
