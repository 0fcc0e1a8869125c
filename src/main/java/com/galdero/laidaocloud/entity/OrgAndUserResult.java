package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of an organisation tree: a department (type 1) or a member; strings are
 * null and type is 0 when their key is absent.
 */
public class OrgAndUserResult {

    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("type")
    private int type;
    @SerializedName("id")
    private String id;
    /**
     * The key "deparmentName" keeps the server's spelling.
     */
    @SerializedName("deparmentName")
    private String deparmentName;
    @SerializedName("phone")
    private String phone;
    /**
     * The JSON key "recode" is read into recordId. Search for "recode" when tracing the server
     * field.
     */
    @SerializedName("recode")
    private String recordId;
    @SerializedName("sysId")
    private String sysId;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getDeparmentName() {
        return deparmentName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSysId() {
        return sysId;
    }
}
