/*
 * Gson fills the outer list and each DataBean by reflection from the annotated keys; with private
 * fields and only getters, values get in only by parsing or by Java deserialization of the Intent
 * extra.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the whole customer-list reply; the rows are in "data", which is null, not empty,
 * when the key is missing.
 */
public class CustomerBean {

    @SerializedName("data")
    private List<DataBean> data;

    /**
     * Returns the parsed list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One customer. Serializable because it is passed to the edit screen as an Intent extra; all
     * values, including the type, status and level codes, are strings.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, so the object serializes with no custom handling.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("duty")
        private String duty;
        @SerializedName("phone")
        private String phone;
        @SerializedName("email")
        private String email;
        @SerializedName("qq")
        private String qq;
        @SerializedName("wechat")
        private String wechat;
        @SerializedName("companyName")
        private String companyName;
        @SerializedName("area")
        private String area;
        @SerializedName("address")
        private String address;
        /**
         * Kept as text, so a code such as 012345 keeps its leading zero when the server sends it
         * as a string.
         */
        @SerializedName("zipCode")
        private String zipCode;
        @SerializedName("tel")
        private String tel;
        @SerializedName("companyWeb")
        private String companyWeb;
        @SerializedName("industry")
        private String industry;
        @SerializedName("note")
        private String note;
        /**
         * Gson's String adapter also accepts a JSON number and keeps its text, so a code sent as 1
         * arrives as "1"; compare these codes as strings.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("status")
        private String status;
        @SerializedName("level")
        private String level;
        @SerializedName("id")
        private String id;
        /**
         * Kept as the raw text sent; nothing here parses it as a date.
         */
        @SerializedName("createTime")
        private String createTime;

        /**
         * Each getter returns null for a key the reply left out.
         */
        public String getName() {
            return name;
        }

        public String getDuty() {
            return duty;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getTel() {
            return tel;
        }

        public String getCompanyWeb() {
            return companyWeb;
        }

        public String getIndustry() {
            return industry;
        }

        public String getNote() {
            return note;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getLevel() {
            return level;
        }

        /**
         * The only identifier here; equals is not overridden, so two customers compare by identity
         * only.
         */
        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
