package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one upgrade price; typeFee is the amount to pay, 0 when the key is absent.
 */
public class UpgradePriceResult {

    /**
     * Held as a double, so a fee like 9.9 keeps its fraction.
     */
    @SerializedName("typeFee")
    private double typeFee;

    public double getTypeFee() {
        return typeFee;
    }
}
