package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one blacklist row: nickname, phone, avatar url and the record id ("recode") used
 * to remove the entry; a field is null when its key is absent.
 */
public class BlacklistItemResult {

    @SerializedName("nickName")
    private String nickName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("icon")
    private String icon;
    /**
     * The reply key "recode" fills recordId. The key must match the reply exactly; the field name
     * does not matter to Gson.
     */
    @SerializedName("recode")
    private String recordId;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getRecordId() {
        return recordId;
    }
}
