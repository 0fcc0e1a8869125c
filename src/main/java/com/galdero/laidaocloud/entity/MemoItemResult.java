package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one day that has a memo; only its date string is read, and it is null when the key
 * is absent.
 */
public class MemoItemResult {

    /**
     * The date is kept as the server's text and is not parsed here.
     */
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
