/*
 * Holds the request body for adding or editing a room, mapped by Gson to the JSON keys in
 * @SerializedName, with levelID tying the room to its level. It has the same shape as the level
 * request model. The convenience constructor sets the room number, name and level. dbId stays 0
 * unless setDbId is called, and as an int it is always written, never left out as null.
 */
package com.telletra.dki.model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddEditRoomRequestModel {

    @SerializedName("DBId")
    @Expose
    private int dbId;
    @SerializedName("RoomID")
    @Expose
    private int roomID;
    @SerializedName("RoomName")
    @Expose
    private String roomName;
    @SerializedName("LevelID")
    @Expose
    private int levelID;

    /**
     * No args constructor for use in serialization
     */
    public AddEditRoomRequestModel() {
    }

    public AddEditRoomRequestModel(int roomID, String roomName, int levelID) {
        this.roomID = roomID;
        this.roomName = roomName;
        this.levelID = levelID;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getLevelID() {
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

}
