package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body for adding a friend to the blacklist: the friend's record id and a list of
 * usernames; unset fields are left out of the JSON.
 */
public class AddBlacklistBean {

    @SerializedName("id")
    private String id;
    /**
     * This is a list, so the JSON carries an array even when it holds a single username.
     */
    @SerializedName("username")
    private List<String> username;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(List<String> username) {
        this.username = username;
    }
}
