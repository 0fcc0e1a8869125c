/*
 * Gson reply holder with three parallel arrays, "companys", "groups" and "friends", each mapped to
 * its own list; no logic links them, and a key missing from the reply leaves its list null rather
 * than empty.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadAddGroupOrgResult {

    /**
     * The key keeps the server's "companys" spelling; changing the string would leave this list
     * unfilled.
     */
    @SerializedName("companys")
    private List<CompanyItemResult> companyItemResultList;
    @SerializedName("groups")
    private List<GroupResult> groupList;
    @SerializedName("friends")
    private List<NewFriendResult> friendsList;

    public List<CompanyItemResult> getCompanyItemResultList() {
        return companyItemResultList;
    }

    public void setCompanyItemResultList(List<CompanyItemResult> companyItemResultList) {
        this.companyItemResultList = companyItemResultList;
    }

    public List<GroupResult> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupResult> groupList) {
        this.groupList = groupList;
    }

    public List<NewFriendResult> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<NewFriendResult> friendsList) {
        this.friendsList = friendsList;
    }
}
