/*
 * Gson-mapped pair of a rate code id and its name, whose text form is the name alone.
 */
package com.telletra.dki.model.fetch_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateCodeModel {
    @SerializedName("RateCodeID")
    @Expose
    private int RateCodeID;
    @SerializedName("RateName")
    @Expose
    private String RateName;

    public RateCodeModel() {
    }

    public RateCodeModel(int rateCodeID, String rateName) {
        RateCodeID = rateCodeID;
        RateName = rateName;
    }

    public int getRateCodeID() {
        return RateCodeID;
    }

    public void setRateCodeID(int rateCodeID) {
        RateCodeID = rateCodeID;
    }

    public String getRateName() {
        return RateName;
    }

    public void setRateName(String rateName) {
        RateName = rateName;
    }

    /**
     * String conversion yields just RateName, so anywhere this object is rendered as text shows
     * the name; with no name set, toString returns null.
     */
    @Override
    public String toString() {
        return this.RateName;
    }
}
