/*
 * Gson-mapped request body whose fields map to the capitalised JSON keys SupplyID, SubJobID,
 * JobID, Quantity and DBId. Callers build it with the four-argument constructor and then fill DBId
 * through either of the two setter pairs, which share one field.
 */
package com.telletra.dki.model.supplies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyCheckInRequest {

    @SerializedName("SupplyID")
    @Expose
    private int supplyID;
    @SerializedName("SubJobID")
    @Expose
    private int subJobID;
    @SerializedName("JobID")
    @Expose
    private int jobID;
    /**
     * Quantity is a double here, so a fractional amount such as 2.5 is kept, unlike the int
     * Quantity in Supply.
     */
    @SerializedName("Quantity")
    @Expose
    private double quantity;
    @SerializedName("DBId")
    @Expose
    private int dBId;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SupplyCheckInRequest() {
    }

    /**
     * Leaves dBId at its default 0 until setDBId or setdBId is called.
     */
    public SupplyCheckInRequest(int supplyID, int subJobID, int jobID, double quantity) {
        super();
        this.supplyID = supplyID;
        this.subJobID = subJobID;
        this.jobID = jobID;
        this.quantity = quantity;
    }

    /**
     * getDBId/setDBId and getdBId/setdBId read and write the same dBId field, so a value set
     * through one pair is returned by the other.
     */
    public int getDBId() {
        return dBId;
    }

    public void setDBId(int dBId) {
        this.dBId = dBId;

    }


    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getSupplyID() {
        return supplyID;
    }

    public void setSupplyID(int supplyID) {
        this.supplyID = supplyID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

}
