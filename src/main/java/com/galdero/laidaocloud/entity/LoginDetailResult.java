package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the signed-in user's profile, with the companies in "companyList" (null, not
 * empty, when the key is missing) and the privacy flags. isVip is 1 for a member and 2 when an
 * upgrade is offered; int fields are 0 when their key is absent.
 */
public class LoginDetailResult {

    @SerializedName("phone")
    private String phone;
    @SerializedName("id")
    private String id;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("gender")
    private int gender;
    @SerializedName("age")
    private int age;
    @SerializedName("companyName")
    private String companyName;
    /**
     * The JSON key is "dustyName", not "dutyName". The annotation decides the binding, so keep the
     * key spelled as the server sends it.
     */
    @SerializedName("dustyName")
    private String dutyName;
    @SerializedName("isVip")
    private int isVip;
    /**
     * Callers must null-check this list before iterating it.
     */
    @SerializedName("companyList")
    private List<CompanyItemResult> companyList;
    /**
     * These five flag keys keep the server's spelling, such as "nofriIsFindpany". A corrected key
     * would never match and leave the field at 0.
     */
    @SerializedName("nofriIsFindpany")
    private int nofriIsFindpany;
    @SerializedName("friIsFindpany")
    private int friIsFindpany;
    @SerializedName("groupIsValide")
    private int groupIsValide;
    @SerializedName("nofriendIsFindTel")
    private int nofriendIsFindTel;
    @SerializedName("friendIsFindtel")
    private int friendIsFindtel;

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDutyName() {
        return dutyName;
    }

    public int getIsVip() {
        return isVip;
    }

    public List<CompanyItemResult> getCompanyList() {
        return companyList;
    }

    public int getNofriIsFindpany() {
        return nofriIsFindpany;
    }

    public int getFriIsFindpany() {
        return friIsFindpany;
    }

    public int getGroupIsValide() {
        return groupIsValide;
    }

    public int getNofriendIsFindTel() {
        return nofriendIsFindTel;
    }

    public int getFriendIsFindtel() {
        return friendIsFindtel;
    }
}
