/*
 * Records who collected a subrogation, by user id and name, when it was collected and any
 * comments, for Gson to bind to the PascalCase JSON keys. SubDetails and SubDetailsRequestModel
 * each nest one instance.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subrogation {


    @SerializedName("UserID")
    @Expose
    private int userID;

    @SerializedName("CollectedBy")
    @Expose
    private String collectedBy;
    @SerializedName("Comments")
    @Expose
    private String comments;

    /**
     * The value is kept as a raw String with no date parsing or format check, so whatever text the
     * JSON holds is stored and sent back unchanged.
     */
    @SerializedName("CollectedOn")
    @Expose
    private String collectedOn;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCollectedOn() {
        return collectedOn;
    }

    public void setCollectedOn(String collectedOn) {
        this.collectedOn = collectedOn;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getCollectedBy() {
        return collectedBy;
    }

    public void setCollectedBy(String collectedBy) {
        this.collectedBy = collectedBy;
    }

    @SerializedName("DBId")
    @Expose
    private int dBId;
    private int syncFailedCounter;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
