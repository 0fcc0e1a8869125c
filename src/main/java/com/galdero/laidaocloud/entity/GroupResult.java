package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one chat group: name and id; a field is null when its key is absent.
 */
public class GroupResult {

    /**
     * Both values stay strings, so a numeric JSON id is read as its digits.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
