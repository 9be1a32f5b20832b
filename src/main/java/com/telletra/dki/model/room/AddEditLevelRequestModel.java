/*
 * Holds the request body for adding or editing a level, which Gson writes under the JSON keys
 * given in each @SerializedName. Every field carries @Expose, so it is also kept when Gson is set
 * to include only exposed fields. The three-argument constructor fills the level number, name and
 * job. dbId stays 0 until setDbId is called, and Gson sends that 0 like any other value.
 */
package com.telletra.dki.model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddEditLevelRequestModel {

    @SerializedName("DBId")
    @Expose
    private int dbId;

    @SerializedName("LevelID")
    @Expose
    private int levelID;

    @SerializedName("LevelName")
    @Expose
    private String levelName;

    @SerializedName("JobID")
    @Expose
    private int jobID;

    /**
     * No args constructor for use in serialization
     */
    public AddEditLevelRequestModel() {
    }

    public AddEditLevelRequestModel(int levelID, String levelName, int jobID) {
        this.levelID = levelID;
        this.levelName = levelName;
        this.jobID = jobID;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getLevelID() {
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

}
