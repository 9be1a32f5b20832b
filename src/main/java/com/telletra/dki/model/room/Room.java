/*
 * Holds one room's values through plain getters and setters, with no Gson annotations or
 * Parcelable support. It keeps the room's own dbId and roomID, its level's lvlDBID and levelID,
 * and a syncFailedCounter. Every int field starts at 0 and roomName starts at null until a setter
 * changes them.
 */
package com.telletra.dki.model.room;

public class Room {

    private int dbId;
    private int roomID;
    private int lvlDBID;
    private int levelID;
    private String roomName;
    private int syncFailedCounter;

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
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

    public int getLvlDBID() {
        return lvlDBID;
    }

    public void setLvlDBID(int lvlDBID) {
        this.lvlDBID = lvlDBID;
    }

    public int getLevelID() {
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
