package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Gson request body for creating a group: name, description and the member phone numbers; unset
 * fields are left out of the JSON.
 */
public class CreateGroupBean {

    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    /**
     * A Set, so each phone number is sent once. Gson writes it as a JSON array in the set's
     * iteration order.
     */
    @SerializedName("numbers")
    private Set<String> numbers;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNumbers(Set<String> numbers) {
        this.numbers = numbers;
    }
}
