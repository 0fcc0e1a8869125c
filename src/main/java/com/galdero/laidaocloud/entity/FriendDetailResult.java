/*
 * Gson fills the private fields by reflection from the annotated keys; with getters and no
 * setters, a parsed profile is read-only to callers.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user as seen by the current user. friendType is 1 for not a friend and 2 for
 * blacklisted; gender is 1 male, 2 female; int fields are 0 and strings null when their key is
 * absent.
 */
public class FriendDetailResult {

    @SerializedName("nickName")
    private String nickName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("icon")
    private String icon;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("friendType")
    private int friendType;
    @SerializedName("id")
    private String id;
    /**
     * recordId and id come from separate keys and are kept apart.
     */
    @SerializedName("recordId")
    private String recordId;
    @SerializedName("gender")
    private int gender;
    @SerializedName("age")
    private int age;
    /**
     * The JSON key is "dustyName" while the field is dutyName; renaming the field is harmless, but
     * the annotation must keep the server's key.
     */
    @SerializedName("dustyName")
    private String dutyName;
    @SerializedName("desc")
    private String desc;
    /**
     * Declared int, so Gson rejects a JSON true or false here with a syntax error.
     */
    @SerializedName("friendCanSeeTel")
    private int friendCanSeeTel;
    @SerializedName("username")
    private String username;
    @SerializedName("isLord")
    private int isLord;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getFriendType() {
        return friendType;
    }

    public String getId() {
        return id;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getDesc() {
        return desc;
    }

    public int getFriendCanSeeTel() {
        return friendCanSeeTel;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The getter is named after the field, getIsLord, not isLord.
     */
    public int getIsLord() {
        return isLord;
    }
}
