package com.telletra.dki.model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the call that lists one room's media. The flags pick the media types; all are
 * primitives, so unset ones go out as false.
 */
public class RoomMediaRequestModel {

    @SerializedName("RoomID")
    @Expose
    private int roomID;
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

    public RoomMediaRequestModel() {
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public void setImages(boolean images) {
        this.images = images;
    }

    public void setVideos(boolean videos) {
        this.videos = videos;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setDocuments(boolean documents) {
        this.documents = documents;
    }
}
