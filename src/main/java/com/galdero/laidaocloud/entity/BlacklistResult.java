package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole blacklist reply; the rows are in "data", which is null, not empty, when
 * the key is missing.
 */
public class BlacklistResult {

    @SerializedName("data")
    private List<BlacklistItemResult> data;

    /**
     * Callers must check for null before iterating. An empty JSON array gives an empty list.
     */
    public List<BlacklistItemResult> getData() {
        return data;
    }
}
