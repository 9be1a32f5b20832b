/*
 * Describes a level template, an ID and two names plus an optional list of room names, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the fields in the same order: ID, template name, level name, then a presence byte
 * followed by the room list.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LevelTemplate implements Parcelable {
    private int TemplateID;
    private String TemplateName;
    private String LevelName;
    private List<String> RoomNames;
    public static final Creator<LevelTemplate> CREATOR = new Creator<LevelTemplate>() {
        @Override
        public LevelTemplate createFromParcel(Parcel in) {
            return new LevelTemplate(in);
        }

        @Override
        public LevelTemplate[] newArray(int size) {
            return new LevelTemplate[size];
        }
    };

    public LevelTemplate() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value.
     */
    protected LevelTemplate(Parcel in) {
        TemplateID = in.readInt();
        TemplateName = in.readString();
        LevelName = in.readString();
        // A 0x01 byte means a list follows and 0x00 restores null, so an empty list comes back
        // empty and a null one comes back null.
        if (in.readByte() == 0x01) {
            RoomNames = new ArrayList<String>();
            in.readList(RoomNames, String.class.getClassLoader());
        } else {
            RoomNames = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TemplateID);
        dest.writeString(TemplateName);
        dest.writeString(LevelName);
        if (RoomNames == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(RoomNames);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(int templateID) {
        TemplateID = templateID;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public List<String> getRoomNames() {
        return RoomNames;
    }

    public void setRoomNames(List<String> roomNames) {
        RoomNames = roomNames;
    }

    /**
     * Returns only the template name, so anything that renders the object as text shows that name,
     * or null if it is unset.
     */
    @Override
    public String toString() {
        return TemplateName;
    }
}
