/*
 * Serves as a group row in an expandable list, holding a display name, a selection flag and its
 * child rows. It also maps a level or room entry from JSON, with that entry's ID, name and media.
 * The expandable list reads the children through getChildList and shows every group collapsed at
 * first. Instances travel between Android components as a Parcelable whose read and write orders
 * mirror each other.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.components.expandablerecyclerview.core_modal.Parent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParentModel implements Parcelable, Parent<ChildModel> {
    /**
     * mName, mChildModels and isSelected have no JSON key annotations. They hold display state set
     * by the three-argument constructor or by the setters.
     */
    private String mName;
    private List<ChildModel> mChildModels;

    @SerializedName("LevelID")
    @Expose
    private int levelID;

    @SerializedName("LevelName")
    @Expose
    private String levelName = "";

    @SerializedName("LevelMedia")
    @Expose
    private List<CommonMediaItemModel> levelMedia = null;

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a string, number, map or
     * list.
     */
    @SerializedName("AddedMedia")
    @Expose
    private Object addedMedia;

    @SerializedName("RoomID")
    @Expose
    private int roomID;

    @SerializedName("RoomName")
    @Expose
    private String roomName;

    @SerializedName("RoomMedia")
    @Expose
    private List<CommonMediaItemModel> roomMedia = null;

    private boolean isSelected;

    /**
     * Must read fields in the same order writeToParcel writes them: name, children, level ID,
     * level name, level media, room ID, room name, room media.
     */
    protected ParentModel(Parcel in) {
        mName = in.readString();
        mChildModels = in.createTypedArrayList(ChildModel.CREATOR);
        levelID = in.readInt();
        levelName = in.readString();
        levelMedia = in.createTypedArrayList(CommonMediaItemModel.CREATOR);
        roomID = in.readInt();
        roomName = in.readString();
        roomMedia = in.createTypedArrayList(CommonMediaItemModel.CREATOR);
    }

    /**
     * Leaves levelName at its "" initializer and the other JSON fields at their defaults. As a
     * result roomName is null here, while the no-argument constructor sets it to "".
     */
    public ParentModel(String name, List<ChildModel> childModels, boolean isSelected) {
        mName = name;
        mChildModels = childModels;
        this.isSelected = isSelected;
    }

    /**
     * Sets every JSON field explicitly, including addedMedia as an empty string. mChildModels
     * stays null, so getChildList returns null until children are set.
     */
    public ParentModel() {
        mName = "";
        mChildModels = null;
        levelID = 0;
        levelName = "";
        levelMedia = null;
        addedMedia = "";
        roomID = 0;
        roomName = "";
        roomMedia = null;
    }

    @Override
    public List<ChildModel> getChildList() {
        return mChildModels;
    }

    public String getName() {
        return mName;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public List<ChildModel> getmChildModels() {
        return mChildModels;
    }

    public void setmChildModels(List<ChildModel> mChildModels) {
        this.mChildModels = mChildModels;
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

    public Object getAddedMedia() {
        return addedMedia;
    }

    public void setAddedMedia(Object addedMedia) {
        this.addedMedia = addedMedia;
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

    public List<CommonMediaItemModel> getRoomMedia() {
        return roomMedia;
    }

    public void setRoomMedia(List<CommonMediaItemModel> roomMedia) {
        this.roomMedia = roomMedia;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isSelected and addedMedia are not written, so a copy rebuilt from a parcel has isSelected
     * false and addedMedia null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeTypedList(mChildModels);
        parcel.writeInt(levelID);
        parcel.writeString(levelName);
        parcel.writeTypedList(levelMedia);
        parcel.writeInt(roomID);
        parcel.writeString(roomName);
        parcel.writeTypedList(roomMedia);
    }

    public static final Creator<ParentModel> CREATOR = new Creator<ParentModel>() {
        @Override
        public ParentModel createFromParcel(Parcel in) {
            return new ParentModel(in);
        }

        @Override
        public ParentModel[] newArray(int size) {
            return new ParentModel[size];
        }
    };

    /**
     * Always false, so each group starts collapsed regardless of isSelected.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }


}
