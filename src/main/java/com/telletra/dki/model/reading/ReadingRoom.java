/*
 * Pairs a room name with a room ID and can be parcelled. toString returns the name, so views that
 * render items through toString, such as Android's ArrayAdapter, show the room name.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadingRoom implements Parcelable{

    public static final Creator<ReadingRoom> CREATOR = new Creator<ReadingRoom>() {
        @Override
        public ReadingRoom createFromParcel(Parcel source) {
            return new ReadingRoom(source);
        }

        @Override
        public ReadingRoom[] newArray(int size) {
            return new ReadingRoom[size];
        }
    };
    /**
     * Unlike the other reading models, these fields have no Gson annotations; they are set only
     * through the constructors or setters.
     */
    private String roomName;
    private int roomID;

    public ReadingRoom() {

    }

    public ReadingRoom(String strRoomName, int strRoomID) {
        this.roomName = strRoomName;
        this.roomID = strRoomID;
    }

    /**
     * Reads the name, then the ID, which matches writeToParcel.
     */
    protected ReadingRoom(Parcel in) {
        this.roomName = in.readString();
        this.roomID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomName);
        dest.writeInt(this.roomID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * Returns null when no name was set, as happens with the no-argument constructor.
     */
    @Override
    public String toString() {
        return roomName;
    }
}
