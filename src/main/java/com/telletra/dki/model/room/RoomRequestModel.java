package com.telletra.dki.model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the call that lists a job's levels and rooms.
 */
public class RoomRequestModel {

    @SerializedName("JobID")
    @Expose
    private int jobID;

    public RoomRequestModel() {
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }
}
