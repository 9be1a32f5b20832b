/*
 * Gson request body with one job ID and seven boolean switches, each written under its own
 * capitalized JSON key.
 */
package com.telletra.dki.model.media.media_onjob;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaRequestModel {

    /**
     * A primitive int, so an unset job ID is 0 and Gson always writes it; there is no null to mark
     * it as absent.
     */
    @SerializedName("JobID")
    @Expose
    private int jobID;

    /**
     * Primitive booleans default to false and are always serialized, so every switch the caller
     * does not set is sent as false instead of being left out, unlike the Boolean flags in
     * CauseCoverRequestModel.
     */
    @SerializedName("JobMedia")
    @Expose
    private boolean jobMedia;

    @SerializedName("LevelMedia")
    @Expose
    private boolean levelMedia;

    @SerializedName("RoomMedia")
    @Expose
    private boolean roomMedia;

    @SerializedName("Images")
    @Expose
    private boolean images;

    @SerializedName("Videos")
    @Expose
    private boolean videos;

    @SerializedName("Audio")
    @Expose
    private boolean audio;

    @SerializedName("Documents")
    @Expose
    private boolean documents;

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public boolean isJobMedia() {
        return jobMedia;
    }

    public void setJobMedia(boolean jobMedia) {
        this.jobMedia = jobMedia;
    }

    public boolean isLevelMedia() {
        return levelMedia;
    }

    public void setLevelMedia(boolean levelMedia) {
        this.levelMedia = levelMedia;
    }

    public boolean isRoomMedia() {
        return roomMedia;
    }

    public void setRoomMedia(boolean roomMedia) {
        this.roomMedia = roomMedia;
    }

    public boolean isImages() {
        return images;
    }

    public void setImages(boolean images) {
        this.images = images;
    }

    public boolean isVideos() {
        return videos;
    }

    public void setVideos(boolean videos) {
        this.videos = videos;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isDocuments() {
        return documents;
    }

    public void setDocuments(boolean documents) {
        this.documents = documents;
    }
}
