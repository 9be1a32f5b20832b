package com.telletra.dki.model.media.media_reassign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body that moves media to another level, room or job. In a batch, DBId is the local media row the
 * server names in FailedCalls when the move fails.
 */
public class MediaReassignRequestModel {

    @SerializedName("MediaID")
    @Expose
    private List<Integer> mediaID = null;
    @SerializedName("EntityID")
    @Expose
    private int entityID;
    /**
     * Constants.ContainerType id: 1 level, 2 room, 3 job.
     */
    @SerializedName("EntityType")
    @Expose
    private int entityType;
    @SerializedName("DBId")
    @Expose
    private int dBId;

    public MediaReassignRequestModel() {
    }

    public void setMediaID(List<Integer> mediaID) {
        this.mediaID = mediaID;
    }

    public void setEntityID(int entityID) {
        this.entityID = entityID;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
