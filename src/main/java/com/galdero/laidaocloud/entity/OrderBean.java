package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole order-list reply; the rows are in "data", which is null, not empty, when
 * the key is missing.
 */
public class OrderBean {

    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order row; status is "0", "1" or "2", and every value is a string.
     */
    public static class DataBean {

        @SerializedName("orderDetails")
        private String orderDetails;
        @SerializedName("orderNum")
        private String orderNum;
        @SerializedName("consignee")
        private String consignee;
        @SerializedName("outTime")
        private String outTime;
        /**
         * Kept as a String, so a numeric JSON status is read as its digits. Compare it with "0",
         * not 0.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("id")
        private String id;

        public String getOrderDetails() {
            return orderDetails;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }
    }
}
