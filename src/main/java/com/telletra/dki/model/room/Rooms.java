/*
 * Represents one room as received in JSON by Gson and carried between Android components as a
 * Parcelable, and serves as the child item under RoomLevel. jobId carries no @SerializedName or
 * @Expose, yet it is parceled along with the annotated fields. Equality rests on roomID alone, and
 * toString yields the room name.
 */
package com.telletra.dki.model.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rooms implements Parcelable {
    @SerializedName("RoomID")
    @Expose
    private int roomID;
    @SerializedName("RoomName")
    @Expose
    private String roomName;

    @SerializedName("DBId")
    @Expose
    private int dbId;

    private int jobId;

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    /**
     * No args constructor for use in serialization
     */
    public Rooms() {
    }

    public Rooms(int roomID, String roomName) {
        this.roomID = roomID;
        this.roomName = roomName;
    }

    /**
     * Reads roomID, roomName, dbId and jobId in the order writeToParcel writes them, so both sides
     * must change together.
     */
    protected Rooms(Parcel in) {
        roomID = in.readInt();
        roomName = in.readString();
        dbId = in.readInt();
        jobId = in.readInt();
    }

    public static final Creator<Rooms> CREATOR = new Creator<Rooms>() {
        @Override
        public Rooms createFromParcel(Parcel in) {
            return new Rooms(in);
        }

        @Override
        public Rooms[] newArray(int size) {
            return new Rooms[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomID);
        dest.writeString(roomName);
        dest.writeInt(dbId);
        dest.writeInt(jobId);
    }

    /**
     * Two rooms with the same roomID are equal even when their names or dbId differ; for example,
     * room 12 named Kitchen equals room 12 named Bath.
     */
    public boolean equals(Object o) {
        return (((Rooms) o).roomID == this.roomID);
    }

    public String toString() {
        return roomName;
    }
}
