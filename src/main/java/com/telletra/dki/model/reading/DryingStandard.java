/*
 * Plain Gson model linking a moisture value to a job wrapper ID and a material type ID, with a
 * database ID and a sync-failure count. It does not implement Parcelable, so it is passed as an
 * object reference or as JSON.
 */
package com.telletra.dki.model.reading;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DryingStandard {

    @Expose
    @SerializedName("DBId")
    private int dbID;

    @SerializedName("JobWrapperID")
    private int jobWrapperID;

    @SerializedName("MaterialTypeID")
    private int materialTypeID;

    @SerializedName("MoistureValue")
    private double moistureValue;

    /**
     * syncFailedCounter has no JSON name and starts at 0 on each new object.
     */
    private int syncFailedCounter;

    public int getJobWrapperID() {
        return jobWrapperID;
    }

    public void setJobWrapperID(int jobWrapperID) {
        this.jobWrapperID = jobWrapperID;
    }

    public int getMaterialTypeID() {
        return materialTypeID;
    }

    public void setMaterialTypeID(int materialTypeID) {
        this.materialTypeID = materialTypeID;
    }

    public double getMoistureValue() {
        return moistureValue;
    }

    public void setMoistureValue(double moistureValue) {
        this.moistureValue = moistureValue;
    }

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
