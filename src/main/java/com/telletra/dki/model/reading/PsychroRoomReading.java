/*
 * Groups a room's name and id with that room's list of PsychroReading objects. Gson fills it from
 * "RoomName", "RoomID" and "PsychroReadings", and it parcels the three values in that order.
 * Nested readings are rebuilt through PsychroReading.CREATOR.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PsychroRoomReading implements Parcelable {
    @SerializedName("RoomName")
    private String roomName;
    @SerializedName("RoomID")
    private int roomID;
    /**
     * The list stays null after the no-argument constructor until Gson or setPsychroReadings
     * supplies one, so callers should check it before iterating.
     */
    @SerializedName("PsychroReadings")
    private List<PsychroReading> psychroReadings = null;

    public PsychroRoomReading() {
    }


    /**
     * Reads the name, the id and then the list, matching writeToParcel. A null list written as a
     * count of -1 comes back null.
     */
    protected PsychroRoomReading(Parcel in) {
        roomName = in.readString();
        roomID = in.readInt();
        psychroReadings = in.createTypedArrayList(PsychroReading.CREATOR);
    }

    public static final Creator<PsychroRoomReading> CREATOR = new Creator<PsychroRoomReading>() {
        @Override
        public PsychroRoomReading createFromParcel(Parcel in) {
            return new PsychroRoomReading(in);
        }

        @Override
        public PsychroRoomReading[] newArray(int size) {
            return new PsychroRoomReading[size];
        }
    };

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public List<PsychroReading> getPsychroReadings() {
        return psychroReadings;
    }

    public void setPsychroReadings(List<PsychroReading> psychroReadings) {
        this.psychroReadings = psychroReadings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomName);
        dest.writeInt(roomID);
        // Each reading is written through PsychroReading.writeToParcel, so this list's layout
        // depends on that class keeping its own order.
        dest.writeTypedList(psychroReadings);
    }
}
