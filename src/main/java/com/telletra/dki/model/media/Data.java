/*
 * Holds three media lists parsed from JSON by Gson (job-wide, per-level and per-room) and carries
 * them between Android components as a Parcelable. The parcel constructor reads the lists back in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data implements Parcelable {

    @SerializedName("JobMedia")
    @Expose
    private List<CommonMediaItemModel> jobMedia;
    @SerializedName("LevelMedia")
    @Expose
    private List<CommonLevelMedium> levelMedia;
    @SerializedName("RoomMedia")
    @Expose
    private List<CommonRoomMedium> roomMedia;

    public Data() {
    }

    /**
     * Reads job, then level, then room media. Changing this order without making the same change
     * in writeToParcel would hand one list's bytes to another type's CREATOR.
     */
    protected Data(Parcel in) {
        jobMedia = in.createTypedArrayList(CommonMediaItemModel.CREATOR);
        levelMedia = in.createTypedArrayList(CommonLevelMedium.CREATOR);
        roomMedia = in.createTypedArrayList(CommonRoomMedium.CREATOR);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public List<CommonMediaItemModel> getJobMedia() {
        return jobMedia;
    }

    public void setJobMedia(List<CommonMediaItemModel> jobMedia) {
        this.jobMedia = jobMedia;
    }

    public List<CommonLevelMedium> getLevelMedia() {
        return levelMedia;
    }

    public void setLevelMedia(List<CommonLevelMedium> levelMedia) {
        this.levelMedia = levelMedia;
    }

    public List<CommonRoomMedium> getRoomMedia() {
        return roomMedia;
    }

    public void setRoomMedia(List<CommonRoomMedium> roomMedia) {
        this.roomMedia = roomMedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list is written as a -1 length marker and read back as null, so an absent list comes
     * back from the parcel as null rather than empty.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(jobMedia);
        parcel.writeTypedList(levelMedia);
        parcel.writeTypedList(roomMedia);
    }
}
