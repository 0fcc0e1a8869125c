package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one task notification; status is "0", "1", "2", "3" or "5", and every value
 * is a string, null when its key is absent.
 */
public class TaskNotificationItemResult {

    /**
     * Both times stay strings and are not parsed here.
     */
    @SerializedName("recordTime")
    private String recordTime;
    @SerializedName("endTime")
    private String endTime;
    /**
     * The JSON key is "create", read into the field creator.
     */
    @SerializedName("create")
    private String creator;
    @SerializedName("performer")
    private String performer;
    @SerializedName("taskName")
    private String taskName;
    @SerializedName("status")
    private String status;

    public String getRecordTime() {
        return recordTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getPerformer() {
        return performer;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getStatus() {
        return status;
    }
}
