package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one company with its member list in "users"; the list is null, not empty, when
 * the key is missing. Two entries are equal when their companyId matches.
 */
public class CompanyItemResult {

    @SerializedName("companyName")
    private String companyName;
    @SerializedName("companyId")
    private String companyId;
    /**
     * Members reuse NewFriendResult. A null list must be handled as having no members.
     */
    @SerializedName("users")
    private List<NewFriendResult> users;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public List<NewFriendResult> getUsers() {
        return users;
    }

    /**
     * Equality and hash use companyId only, so the stored selection matches its entry in a newly
     * loaded company list (WorkFragment.initData), which holds different instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompanyItemResult)) {
            return false;
        }
        String other = ((CompanyItemResult) o).companyId;
        return companyId == null ? other == null : companyId.equals(other);
    }

    @Override
    public int hashCode() {
        // A null companyId hashes to 0, matching equals, where two null ids are equal. All such
        // entries collapse into one in a set.
        return companyId == null ? 0 : companyId.hashCode();
    }
}
