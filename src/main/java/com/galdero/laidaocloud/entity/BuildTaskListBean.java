package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body for a new task list: title, company, optional department, status and the task
 * items in "tmDetails"; unset fields are left out of the JSON.
 */
public class BuildTaskListBean {

    @SerializedName("taskTeamName")
    private String taskTeamName;
    @SerializedName("companyId")
    private String companyId;
    /**
     * Optional. When it is never set, the key is absent from the request.
     */
    @SerializedName("organizationId")
    private String organizationId;
    /**
     * Status is sent as a string, not a number.
     */
    @SerializedName("status")
    private String status;
    /**
     * Items are sent in list order.
     */
    @SerializedName("tmDetails")
    private List<BuildTaskItem> tmDetails;

    public void setTaskTeamName(String taskTeamName) {
        this.taskTeamName = taskTeamName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTmDetails(List<BuildTaskItem> tmDetails) {
        this.tmDetails = tmDetails;
    }

    /**
     * One task of the list. Static so that forms can create it on their own.
     */
    public static class BuildTaskItem {

        @SerializedName("taskName")
        private String taskName;
        @SerializedName("note")
        private String note;
        /**
         * priority and endTime are plain strings that are sent unchanged, with no format check
         * here.
         */
        @SerializedName("priority")
        private String priority;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("performer")
        private String performer;

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setPerformer(String performer) {
            this.performer = performer;
        }
    }
}
