package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one member for a group: id and phone. Equal when the phone matches, so a person
 * picked both as a friend and under a company goes into the HashSet once.
 */
public class AddGroupUserResult {

    /**
     * id is not part of equals or hashCode. Two entries with the same phone but different ids
     * count as one in a set.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("phone")
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Equality and hash use the phone only, the same key the create-group path de-duplicates on.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddGroupUserResult)) {
            return false;
        }
        String other = ((AddGroupUserResult) o).phone;
        return phone == null ? other == null : phone.equals(other);
    }

    @Override
    public int hashCode() {
        // A null phone hashes to 0, which matches equals treating two null phones as equal.
        return phone == null ? 0 : phone.hashCode();
    }
}
