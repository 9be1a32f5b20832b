/*
 * Extends DehuReading with its own equipmentName and equipmentID, a groupID, an expanded flag that
 * defaults to true, and a second attachment, and gives it a separate parcel format covering those
 * five fields in order. The two equipment fields hide the inherited ones, so which accessor is
 * called decides which value is seen.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

public class DehuReadingCombined extends DehuReading implements Parcelable {

    /**
     * These hide DehuReading's private equipmentName and equipmentID, and this class's setters
     * write only to these copies, not to the base fields.
     */
    private String equipmentName;
    private int equipmentID, groupID;
    private boolean isExpanded = true;
    private Attachment attachmentDehumidifier;

    public static final Creator<DehuReadingCombined> CREATOR = new Creator<DehuReadingCombined>() {
        @Override
        public DehuReadingCombined createFromParcel(Parcel in) {
            return new DehuReadingCombined(in);
        }

        @Override
        public DehuReadingCombined[] newArray(int size) {
            return new DehuReadingCombined[size];
        }
    };

    public DehuReadingCombined() {
    }

    /**
     * The implicit super() runs the no-argument DehuReading constructor, then the five fields are
     * read in the order writeToParcel writes them.
     */
    protected DehuReadingCombined(Parcel in) {
        equipmentName = in.readString();
        equipmentID = in.readInt();
        groupID = in.readInt();
        isExpanded = in.readByte() != 0;
        attachmentDehumidifier = in.readParcelable(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(equipmentName);
        dest.writeInt(equipmentID);
        dest.writeInt(groupID);
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeParcelable(attachmentDehumidifier, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The override sends getEquipmentName and setEquipmentName to the field declared here, even
     * when called through a DehuReading reference.
     */
    @Override
    public String getEquipmentName() {
        return equipmentName;
    }

    @Override
    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    /**
     * getEquipmenID reads this class's equipmentID, whereas the inherited getEquipmentID still
     * returns the base field.
     */
    public int getEquipmenID() {
        return equipmentID;
    }

    public void setEquipmenID(int equipmenID) {
        this.equipmentID = equipmenID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public Attachment getAttachmentDehumidifier() {
        return attachmentDehumidifier;
    }

    public void setAttachmentDehumidifier(Attachment attachmentDehumidifier) {
        this.attachmentDehumidifier = attachmentDehumidifier;
    }
}
