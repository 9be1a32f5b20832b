/*
 * Groups the media items of one room together with its room and level IDs and names, for Gson JSON
 * under the RoomMedia and related keys and for Parcelable transport. The roomMedia list is
 * parceled element by element through CommonMediaItemModel's own writeToParcel and CREATOR, in the
 * same position on both sides.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonRoomMedium implements Parcelable {
    @Expose
    @SerializedName("RoomID")
    private int roomID;

    @Expose
    @SerializedName("RoomName")
    private String roomName;

    @Expose
    @SerializedName("LevelID")
    private int levelID;

    @Expose
    @SerializedName("LevelName")
    private String levelName;

    @Expose
    @SerializedName("RoomMedia")
    private List<CommonMediaItemModel> roomMedia;

    @Expose
    @SerializedName("DBId")
    private int dBId;

    /**
     * oldRoomId and jobId have no JSON annotations and are not parceled, so a copy rebuilt from a
     * parcel has both at 0.
     */
    private int oldRoomId;
    private int jobId;

    public int getOldRoomId() {
        return oldRoomId;
    }

    public void setOldRoomId(int oldRoomId) {
        this.oldRoomId = oldRoomId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    /**
     * Leaves every field at its Java default: null strings and list, and zero IDs.
     */
    public CommonRoomMedium() {

    }

    /**
     * Reads in the order writeToParcel writes. createTypedArrayList builds each element with
     * CommonMediaItemModel.CREATOR and gives null when a null list was written.
     */
    public CommonRoomMedium(Parcel in) {
        roomID = in.readInt();
        roomName = in.readString();
        levelID = in.readInt();
        levelName = in.readString();
        roomMedia = in.createTypedArrayList(CommonMediaItemModel.CREATOR);
        dBId = in.readInt();
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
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

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public List<CommonMediaItemModel> getRoomMedia() {
        return roomMedia;
    }

    public void setRoomMedia(List<CommonMediaItemModel> roomMedia) {
        this.roomMedia = roomMedia;
    }

    public static final Creator<CommonRoomMedium> CREATOR = new Creator<CommonRoomMedium>() {
        @Override
        public CommonRoomMedium createFromParcel(Parcel in) {
            return new CommonRoomMedium(in);
        }

        @Override
        public CommonRoomMedium[] newArray(int size) {
            return new CommonRoomMedium[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomID);
        dest.writeString(roomName);
        dest.writeInt(levelID);
        dest.writeString(levelName);
        // writeTypedList writes the size and then each element's writeToParcel output, and a null
        // list is written as a -1 length.
        dest.writeTypedList(roomMedia);
        dest.writeInt(dBId);
    }
}
