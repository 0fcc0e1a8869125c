/*
 * Maps the order-detail reply for Gson: the outer class holds the single "data" object, and the
 * nested Data holds that one order's fields, all strings, exposed only through getters.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the whole order-detail reply; "data" is a single object, null when the key is
 * missing.
 */
public class OrderDetailResult {

    /**
     * Filled only by Gson reflection, since there is no setter; a reply without "data" leaves it
     * null, so callers must check it before calling any Data getter.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The order's fields, all strings.
     */
    public static class Data {

        @SerializedName("orderNum")
        private String orderNum;
        @SerializedName("orderDetails")
        private String orderDetails;
        @SerializedName("saleDepartment")
        private String saleDepartment;
        @SerializedName("saleman")
        private String saleman;
        @SerializedName("salemanTel")
        private String salemanTel;
        @SerializedName("consignee")
        private String consignee;
        @SerializedName("consigneeTel")
        private String consigneeTel;
        @SerializedName("logisticsInformation")
        private String logisticsInformation;
        @SerializedName("shippingWarehouse")
        private String shippingWarehouse;
        @SerializedName("remark")
        private String remark;

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderDetails() {
            return orderDetails;
        }

        public String getSaleDepartment() {
            return saleDepartment;
        }

        public String getSaleman() {
            return saleman;
        }

        public String getSalemanTel() {
            return salemanTel;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsigneeTel() {
            return consigneeTel;
        }

        public String getLogisticsInformation() {
            return logisticsInformation;
        }

        public String getShippingWarehouse() {
            return shippingWarehouse;
        }

        public String getRemark() {
            return remark;
        }
    }
}
