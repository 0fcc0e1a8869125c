package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole chat-history reply; the rows are in "data", which is null, not empty,
 * when the key is missing.
 */
public class MessageRecordResult {

    /**
     * Gson skips reply keys that have no field here, so only the rows are kept.
     */
    @SerializedName("data")
    private List<MessageHistoryItemResult> data;

    public List<MessageHistoryItemResult> getData() {
        return data;
    }
}
