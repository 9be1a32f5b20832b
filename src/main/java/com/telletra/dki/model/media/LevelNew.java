/*
 * Describes one level of a job in JSON: its name and IDs, the media attached to the level itself
 * under "Media", and its rooms under "RoomMedia", each room with its own media list. jobID is a
 * primitive and reads 0 when absent, while levelID and dbID are boxed and stay null.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelNew {
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("LevelName")
    @Expose
    private String levelName;
    @SerializedName("LevelID")
    @Expose
    private Integer levelID;
    @SerializedName("DbID")
    @Expose
    private Integer dbID;

    /**
     * Both lists stay null until they are set or parsed, so code walking a level must check for
     * null before iterating either one.
     */
    @SerializedName("Media")
    @Expose
    private List<MediaNew> mediaNewList;

    @SerializedName("RoomMedia")
    @Expose
    private List<RoomNew> roomNewList;


    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Integer getLevelID() {
        return levelID;
    }

    public void setLevelID(Integer levelID) {
        this.levelID = levelID;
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

    public List<RoomNew> getRoomNewList() {
        return roomNewList;
    }

    public void setRoomNewList(List<RoomNew> roomNewList) {
        this.roomNewList = roomNewList;
    }
}
