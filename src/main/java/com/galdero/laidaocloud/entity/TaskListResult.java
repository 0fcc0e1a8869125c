package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole task-list reply; the rows are in "data", which is null, not empty, when
 * the key is missing.
 */
public class TaskListResult {

    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One row: isList is 0 for a single task and 1 for a task list, whose count holds the number of
     * tasks; the ints are 0 when their key is absent.
     */
    public static class DataBean {

        @SerializedName("taskName")
        private String taskName;
        @SerializedName("status")
        private String status;
        @SerializedName("priority")
        private String priority;
        @SerializedName("performer")
        private String performer;
        /**
         * The end time is the server's text and is not parsed here.
         */
        @SerializedName("endTime")
        private String endTime;
        /**
         * Gson's default int reader also accepts a quoted number such as "1". Any other text,
         * including an empty one, makes parsing fail.
         */
        @SerializedName("isList")
        private int isList;
        @SerializedName("count")
        private int count;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("creator")
        private String creator;
        @SerializedName("id")
        private String id;

        public String getTaskName() {
            return taskName;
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

        public String getEndTime() {
            return endTime;
        }

        public int getIsList() {
            return isList;
        }

        public int getCount() {
            return count;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreator() {
            return creator;
        }

        public String getId() {
            return id;
        }
    }
}
