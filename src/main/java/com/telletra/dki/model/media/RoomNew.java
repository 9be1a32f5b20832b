/*
 * Describes one room of a job in JSON: its name, its server and database IDs, and the media
 * attached to it under "Media". jobID is a primitive and reads 0 when missing. roomID and dbID are
 * boxed and stay null, and mediaNewList stays null until parsed or set.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomNew {

    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("RoomName")
    @Expose
    private String roomName;

    @SerializedName("RoomID")
    @Expose
    private Integer roomID;

    @SerializedName("DbID")
    @Expose
    private Integer dbID;

    /**
     * Uses the same MediaNew type that LevelNew and MediaLevelRequestModel use, so one item shape
     * serves rooms, levels and direct media.
     */
    @SerializedName("Media")
    @Expose
    private List<MediaNew> mediaNewList;

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Integer getRoomID() {
        return roomID;
    }

    public void setRoomID(Integer roomID) {
        this.roomID = roomID;
    }

    public Integer getDbID() {
        return dbID;
    }

    public void setDbID(Integer dbID) {
        this.dbID = dbID;
    }

    public List<MediaNew> getMediaNewList() {
        return mediaNewList;
    }

    public void setMediaNewList(List<MediaNew> mediaNewList) {
        this.mediaNewList = mediaNewList;
    }
}
