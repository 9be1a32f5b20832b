/*
 * Gson request holding any mix of job ID, room ID and last-update text, with each constructor
 * setting one subset. Fields that are not set stay null, so Gson's default settings omit them from
 * the JSON.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRequest {

    @SerializedName("jobID")
    @Expose
    private Integer jobID;
    @SerializedName("RoomID")
    @Expose
    private Integer roomID;
    @SerializedName("LastUpdate")
    @Expose
    private String lastUpdate;

    public BaseRequest() {

    }

    public BaseRequest(int jobID) {
        this.jobID = jobID;
    }

    public BaseRequest(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public BaseRequest(int jobID, String lastUpdate) {
        this.jobID = jobID;
        this.lastUpdate = lastUpdate;
    }

    public BaseRequest(int jobID, int roomID) {
        this.jobID = jobID;
        this.roomID = roomID;
    }

    /**
     * Returns 0 when the ID was never set, so callers cannot tell "unset" from an explicit 0.
     */
    public int getJobID() {
        return jobID == null ? 0 : jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    /**
     * Same rule as getJobID: an unset room gives 0.
     */
    public int getRoomID() {
        return roomID == null ? 0 : roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
