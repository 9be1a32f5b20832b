package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One vendor of the user's "my vendors" list.
 */
public class FetchMyVendorListResponse {

    @SerializedName("VendorID")
    @Expose
    private int vendorID;
    @SerializedName("VendorName")
    @Expose
    private String vendorName;

    public FetchMyVendorListResponse() {
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * The vendor field's auto-complete puts this text into the box when a row is picked.
     */
    @Override
    public String toString() {
        return vendorName;
    }
}
