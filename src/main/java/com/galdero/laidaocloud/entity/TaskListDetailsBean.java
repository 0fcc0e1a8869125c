/*
 * Maps the task-detail reply for Gson: the outer class holds the "data" list, and each DataBean is
 * one task with its performer, creator, team, organisation, status, priority, end time and note as
 * strings.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the whole task-detail reply; the tasks are in "data", which is null, not empty,
 * when the key is missing.
 */
public class TaskListDetailsBean {

    /**
     * Set only by Gson; with the key missing it stays null, so callers must check it before
     * iterating.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One task. Serializable because it is passed to TaskDetailItemFragment in a Bundle; all
     * values, including the status code, are strings.
     */
    public static class DataBean implements Serializable {

        /**
         * Serializable works here because every field is a String; adding a field of a type that
         * is not serializable would break passing a DataBean in a Bundle.
         */
        @SerializedName("performerName")
        private String performerName;
        @SerializedName("creatorName")
        private String creatorName;
        @SerializedName("taskTeamName")
        private String taskTeamName;
        @SerializedName("organizationName")
        private String organizationName;
        /**
         * status and priority are kept as the raw strings of the reply, so comparisons must use
         * string equals, not numbers.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("priority")
        private String priority;
        @SerializedName("performer")
        private String performer;
        @SerializedName("organizationId")
        private String organizationId;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("note")
        private String note;
        @SerializedName("taskName")
        private String taskName;
        @SerializedName("id")
        private String id;

        public String getPerformerName() {
            return performerName;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getTaskTeamName() {
            return taskTeamName;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getStatus() {
            return status;
        }

        public String getPriority() {
            return priority;
        }

        public String getPerformer() {
            return performer;
        }

        public String getOrganizationId() {
            return organizationId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getNote() {
            return note;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getId() {
            return id;
        }
    }
}
