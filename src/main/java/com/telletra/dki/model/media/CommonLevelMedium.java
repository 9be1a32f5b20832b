/*
 * Groups the media of one level: an id, a name, a DBId and a list of CommonMediaItemModel entries,
 * filled by Gson from LevelID, LevelName, DBId and LevelMedia. As a Parcelable, it writes the
 * scalars and the list, nesting each item through that type's own writer. The Parcel constructor
 * rebuilds them with CommonMediaItemModel.CREATOR.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonLevelMedium implements Parcelable {

    @SerializedName("LevelID")
    @Expose
    private int levelID;
    @SerializedName("LevelName")
    @Expose
    private String levelName;
    @SerializedName("LevelMedia")
    @Expose
    private List<CommonMediaItemModel> levelMedia = null;

    @SerializedName("DBId")
    @Expose
    private int dBId;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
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

    public List<CommonMediaItemModel> getLevelMedia() {
        return levelMedia;
    }

    public void setLevelMedia(List<CommonMediaItemModel> levelMedia) {
        this.levelMedia = levelMedia;
    }

    public CommonLevelMedium() {
    }

    protected CommonLevelMedium(Parcel in) {
        levelID = in.readInt();
        levelName = in.readString();
        // Each element is rebuilt by the item CREATOR. This read sits between the name and dBId to
        // mirror writeToParcel.
        levelMedia = in.createTypedArrayList(CommonMediaItemModel.CREATOR);
        dBId = in.readInt();
    }

    public static final Creator<CommonLevelMedium> CREATOR = new Creator<CommonLevelMedium>() {
        @Override
        public CommonLevelMedium createFromParcel(Parcel in) {
            return new CommonLevelMedium(in);
        }

        @Override
        public CommonLevelMedium[] newArray(int size) {
            return new CommonLevelMedium[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes levelID, levelName, levelMedia, then dBId, in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(levelID);
        dest.writeString(levelName);
        dest.writeTypedList(levelMedia);
        dest.writeInt(dBId);
    }
}
