package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a WeChat pay order, the values that fill a PayReq; each is a string, null when its
 * key is absent.
 */
public class WeChatPayOrderResult {

    @SerializedName("appId")
    private String appId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("prepayId")
    private String prepayId;
    /**
     * The server sends this under "package1", and the field cannot be named "package" because that
     * is a Java keyword.
     */
    @SerializedName("package1")
    private String packageValue;
    @SerializedName("nonceStr")
    private String nonceStr;
    /**
     * Kept as a String, the same type PayReq's fields use.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("sign")
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
