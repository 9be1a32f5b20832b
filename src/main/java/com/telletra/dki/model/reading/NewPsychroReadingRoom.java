/*
 * Holds one room's psychrometric reading inside a baseline: level and room identity, inside
 * temperature and humidity, who took it and when, per-material moisture entries, an affected-area
 * photo and a note. Each entry carries two sets of identifiers. The JSON IDs use @SerializedName
 * keys. levelDBID, roomDBID and baselineDBID have no JSON key, and readingDBID maps to DBId.
 * NewPsychroReading parcels a list of these by calling writeToParcel on each element, and each
 * element parcels its own NewPsychroReadingRoomMaterials list. Write and read orders in all three
 * classes must therefore match.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewPsychroReadingRoom implements Parcelable {

    @SerializedName("BaselineID")
    private int baselineID;

    @SerializedName("ReadingID")
    private int readingID;

    @SerializedName("PsychroReadingType")
    private int psychroReadingType;

    @SerializedName("LevelID")
    private int levelID;

    /**
     * Has no JSON key. It is written to the parcel as the third of the four trailing ID ints.
     */
    private int levelDBID;

    @SerializedName("LevelName")
    private String levelName;

    @SerializedName("RoomID")
    private int roomID;

    /**
     * Has no JSON key. It is the fourth and last of the trailing ID ints in the parcel.
     */
    private int roomDBID;

    @SerializedName("RoomName")
    private String roomName;

    @SerializedName("TempIn")
    private double tempIn;

    @SerializedName("RHIn")
    private double rHIn;

    @SerializedName("MembershipUserID")
    private int membershipUserID;

    @SerializedName("UserFullName")
    private String userFullName;

    @SerializedName("TimeStamp")
    private String timeStamp;

    @SerializedName("ReadingType")
    private int readingType;

    /**
     * Null until set. Elements use NewPsychroReadingRoomMaterials' parcel format, and a null list
     * comes back null after a parcel round trip.
     */
    @SerializedName("MaterialData")
    private List<NewPsychroReadingRoomMaterials> materialData = null;

    /**
     * Null by default. A null attachment is parceled as a null marker and read back as null.
     */
    @SerializedName("AffectedPhoto")
    private Attachment affectedPhoto = null;

    @SerializedName("Note")
    private String note;

    @Expose
    @SerializedName("NonInvasive")
    private boolean nonInvasive;

    /**
     * Uses the JSON key DBId, the same key NewPsychroReading and NewPsychroReadingRoomMaterials
     * use for their own ID fields.
     */
    @Expose
    @SerializedName("DBId")
    private int readingDBID;

    /**
     * Has no JSON key and is not set by the full constructor. Only the setter or a parcel copy
     * fills it.
     */
    private int baselineDBID;

    /**
     * Neither parceled nor set by a constructor, so a parcel-rebuilt copy reports 0 here.
     */
    private int jobID;

    /**
     * Not in the parcel stream either, so it resets to 0 on every parcel round trip.
     */
    private int syncFailedCounter;

    private boolean expanded;

    public NewPsychroReadingRoom() {

    }

    /**
     * Fills every field except nonInvasive, readingDBID, baselineDBID, jobID, syncFailedCounter
     * and expanded. Those keep false, 0, 0, 0, 0 and false.
     */
    public NewPsychroReadingRoom(int baselineID, int readingID, int psychroReadingType, int levelID, int levelDBID, String levelName, int roomID,
                                 int roomDBID, String roomName, double tempIn, double rHIn, int membershipUserID, String userFullName, String timeStamp,
                                 int readingType, List<NewPsychroReadingRoomMaterials> materialData, Attachment affectedPhoto, String note) {
        this.baselineID = baselineID;
        this.readingID = readingID;
        this.psychroReadingType = psychroReadingType;
        this.levelID = levelID;
        this.levelDBID = levelDBID;
        this.levelName = levelName;
        this.roomID = roomID;
        this.roomDBID = roomDBID;
        this.roomName = roomName;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.membershipUserID = membershipUserID;
        this.userFullName = userFullName;
        this.timeStamp = timeStamp;
        this.readingType = readingType;
        this.materialData = materialData;
        this.affectedPhoto = affectedPhoto;
        this.note = note;
    }

    /**
     * Reads in exactly writeToParcel's order. levelDBID and roomDBID sit at the end of the stream
     * after nonInvasive, not next to levelID and roomID. Moving their reads without moving the
     * writes would shift every later value.
     */
    protected NewPsychroReadingRoom(Parcel in) {
        baselineID = in.readInt();
        readingID = in.readInt();
        psychroReadingType = in.readInt();
        levelID = in.readInt();
        levelName = in.readString();
        roomID = in.readInt();
        roomName = in.readString();
        tempIn = in.readDouble();
        rHIn = in.readDouble();
        membershipUserID = in.readInt();
        userFullName = in.readString();
        timeStamp = in.readString();
        readingType = in.readInt();
        // Each material is rebuilt through NewPsychroReadingRoomMaterials.CREATOR; a length of -1
        // from a null list yields null.
        materialData = in.createTypedArrayList(NewPsychroReadingRoomMaterials.CREATOR);
        // expanded comes back as true for any nonzero byte.
        expanded = in.readByte() != 0;
        affectedPhoto = in.readParcelable(Attachment.class.getClassLoader());
        note = in.readString();
        nonInvasive = in.readByte() != 0;
        readingDBID = in.readInt();
        baselineDBID = in.readInt();
        levelDBID = in.readInt();
        roomDBID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baselineID);
        dest.writeInt(readingID);
        dest.writeInt(psychroReadingType);
        dest.writeInt(levelID);
        dest.writeString(levelName);
        dest.writeInt(roomID);
        dest.writeString(roomName);
        dest.writeDouble(tempIn);
        dest.writeDouble(rHIn);
        dest.writeInt(membershipUserID);
        dest.writeString(userFullName);
        dest.writeString(timeStamp);
        dest.writeInt(readingType);
        // Writes the count, then each material through its writeToParcel, so the materials' own
        // field order is embedded in this parcel.
        dest.writeTypedList(materialData);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeParcelable(affectedPhoto, flags);
        dest.writeString(note);
        dest.writeByte((byte) (nonInvasive ? 1 : 0));
        // These four ints must stay last and in this order: readingDBID, baselineDBID, levelDBID,
        // roomDBID, which is how the Parcel constructor reads them.
        dest.writeInt(readingDBID);
        dest.writeInt(baselineDBID);
        dest.writeInt(levelDBID);
        dest.writeInt(roomDBID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewPsychroReadingRoom> CREATOR = new Creator<NewPsychroReadingRoom>() {
        @Override
        public NewPsychroReadingRoom createFromParcel(Parcel in) {
            return new NewPsychroReadingRoom(in);
        }

        @Override
        public NewPsychroReadingRoom[] newArray(int size) {
            return new NewPsychroReadingRoom[size];
        }
    };

    public int getBaselineID() {
        return baselineID;
    }

    public void setBaselineID(int baselineID) {
        this.baselineID = baselineID;
    }

    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }

    public int getPsychroReadingType() {
        return psychroReadingType;
    }

    public void setPsychroReadingType(int psychroReadingType) {
        this.psychroReadingType = psychroReadingType;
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

    public double getTempIn() {
        return tempIn;
    }

    public void setTempIn(double tempIn) {
        this.tempIn = tempIn;
    }

    public double getRHIn() {
        return rHIn;
    }

    public void setRHIn(double rHIn) {
        this.rHIn = rHIn;
    }

    public int getMembershipUserID() {
        return membershipUserID;
    }

    public void setMembershipUserID(int membershipUserID) {
        this.membershipUserID = membershipUserID;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getReadingType() {
        return readingType;
    }

    public void setReadingType(int readingType) {
        this.readingType = readingType;
    }

    public List<NewPsychroReadingRoomMaterials> getMaterialData() {
        return materialData;
    }

    public void setMaterialData(List<NewPsychroReadingRoomMaterials> materialData) {
        this.materialData = materialData;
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

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public Attachment getAffectedPhoto() {
        return affectedPhoto;
    }

    public void setAffectedPhoto(Attachment affectedPhoto) {
        this.affectedPhoto = affectedPhoto;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isNonInvasive() {
        return nonInvasive;
    }

    public void setNonInvasive(boolean nonInvasive) {
        this.nonInvasive = nonInvasive;
    }

    public int getReadingDBID() {
        return readingDBID;
    }

    public void setReadingDBID(int readingDBID) {
        this.readingDBID = readingDBID;
    }

    public int getBaselineDBID() {
        return baselineDBID;
    }

    public void setBaselineDBID(int baselineDBID) {
        this.baselineDBID = baselineDBID;
    }

    public int getLevelDBID() {
        return levelDBID;
    }

    public void setLevelDBID(int levelDBID) {
        this.levelDBID = levelDBID;
    }

    public int getRoomDBID() {
        return roomDBID;
    }

    public void setRoomDBID(int roomDBID) {
        this.roomDBID = roomDBID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
