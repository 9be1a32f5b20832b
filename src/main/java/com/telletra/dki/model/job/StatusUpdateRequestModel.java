/*
 * Request body carrying just a status update id and its time string, which Gson writes under the
 * StatusUpdateID and StatusTime keys.
 */
package com.telletra.dki.model.job;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusUpdateRequestModel {

    @SerializedName("StatusUpdateID")
    @Expose
    private int statusUpdateID;
    @SerializedName("StatusTime")
    @Expose
    private String statusTime;

    /**
     * No no-argument constructor is declared, so code that builds one must supply both values.
     */
    public StatusUpdateRequestModel(int statusUpdateID, String statusTime) {
        this.statusUpdateID = statusUpdateID;
        this.statusTime = statusTime;
    }

    public int getStatusUpdateID() {
        return statusUpdateID;
    }

    public void setStatusUpdateID(int statusUpdateID) {
        this.statusUpdateID = statusUpdateID;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }
}
