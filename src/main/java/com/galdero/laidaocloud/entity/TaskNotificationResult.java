package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole task-notification reply; the rows are in "data", which is null, not
 * empty, when the key is missing.
 */
public class TaskNotificationResult {

    /**
     * Rows come from "data"; Gson skips keys that have no field here.
     */
    @SerializedName("data")
    private List<TaskNotificationItemResult> data;

    public List<TaskNotificationItemResult> getData() {
        return data;
    }
}
