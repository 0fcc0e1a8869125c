package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the about-us reply: HTML text in "context" plus a link caption and address;
 * a field is null when its key is absent.
 */
public class AboutUsResult {

    /**
     * Gson matches on the annotation value, so the field can be renamed but the key must stay
     * "context".
     */
    @SerializedName("context")
    private String context;
    @SerializedName("linkInfo")
    private String linkInfo;
    @SerializedName("linkAddr")
    private String linkAddr;

    public String getContext() {
        return context;
    }

    public String getLinkInfo() {
        return linkInfo;
    }

    public String getLinkAddr() {
        return linkAddr;
    }
}
