package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the upgrade notice: the personal and company edition texts; a field is null when
 * its key is absent.
 */
public class UpgradeResult {

    /**
     * Each field is the display text for one edition; nothing here chooses between them.
     */
    @SerializedName("personType")
    private String personType;
    @SerializedName("companyType")
    private String companyType;

    public String getPersonType() {
        return personType;
    }

    public String getCompanyType() {
        return companyType;
    }
}
