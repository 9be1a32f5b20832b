/*
 * Gson wrapper for the JSON array under the Supply key, holding SupplyList rows.
 * SupplyListResponseModel exposes it as its Data field.
 */
package com.telletra.dki.model.supplies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupplyData {

    @SerializedName("Supply")
    @Expose
    private List<SupplyList> supply = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SupplyData() {
    }

    public SupplyData(List<SupplyList> supply) {
        super();
        this.supply = supply;
    }

    public List<SupplyList> getSupply() {
        return supply;
    }

    public void setSupply(List<SupplyList> supply) {
        this.supply = supply;
    }

}
