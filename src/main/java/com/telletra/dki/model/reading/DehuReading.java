/*
 * Models one dehumidifier reading for a room: inside and outside temperature and relative
 * humidity, user and timestamp, equipment, an optional attachment, and flags for list sections and
 * sync state. Gson fills and writes the annotated fields by their JSON keys, while Android
 * parceling copies the whole object, including fields with no JSON name, through the Parcel
 * constructor and writeToParcel. That pair must keep the same order and types, with writeToParcel
 * as the reference. Two getter and setter pairs (getrHIn/getRHIn and getrHOut/getRHOut) reach the
 * same fields, so either name works.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DehuReading implements Parcelable {

    @SerializedName("ReadingID")
    private int readingID;
    @SerializedName("RoomID")
    private int roomID;
    @SerializedName("RoomName")
    private String roomName;
    @SerializedName("TempIn")
    private double tempIn;
    @SerializedName("TempOut")
    private double tempOut;
    @SerializedName("RHIn")
    private double rHIn;
    @SerializedName("RHOut")
    private double rHOut;
    @SerializedName("MembershipUserID")
    private int membershipUserID;
    @SerializedName("UserFullName")
    private String userFullName;
    @SerializedName("TimeStamp")
    private String timeStamp;
    @SerializedName("ReadingType")
    private int readingType;
    @SerializedName("EquipmentID")
    private int equipmentID;
    @SerializedName("EquipmentName")
    private String equipmentName;
    private double gppIn, gppOut, grainDepression;
    /**
     * These start false and empty, and both constructors that set fields leave them at those
     * values; parcels carry the booleans as single bytes.
     */
    private boolean isSection = false, isFirstElement = false;
    private String sectionTitle = "";
    @Expose
    @SerializedName("DehuAttachment")
    private Attachment dehuAttachment;
    @SerializedName("DBId")
    @Expose
    private int dbID;
    /**
     * Sync-state flags, all false on a new object; the long constructor sets them explicitly.
     */
    private boolean isSync = false, isUpdated = false, isDeleted = false;
    private boolean ferToCel = false;
    @SerializedName("NonInvasive")
    @Expose
    private boolean nonInvasive = false;
    /**
     * levelDBID and roomDBID carry no Gson annotation and are written to the parcel right after
     * nonInvasive.
     */
    private int levelDBID;
    private int roomDBID;

    public static final Creator<DehuReading> CREATOR = new Creator<DehuReading>() {
        @Override
        public DehuReading createFromParcel(Parcel in) {
            return new DehuReading(in);
        }

        @Override
        public DehuReading[] newArray(int size) {
            return new DehuReading[size];
        }
    };

    /**
     * The no-argument constructor lets Gson and subclasses build an instance with the field
     * initializers applied, so the flags are false and sectionTitle is empty.
     */
    public DehuReading() {
    }

    /**
     * Sets the reading values and sync flags; everything else keeps its default, for example
     * equipmentID 0, gppIn 0.0, dehuAttachment null and nonInvasive false.
     */
    public DehuReading(int readingID, int roomID, String roomName, double tempIn,
                       double tempOut, double rHIn, double rHOut, int membershipUserID,
                       String userFullName, String timeStamp, int readingType, boolean isSync,
                       boolean isUpdated, boolean isDeleted) {
        this.readingID = readingID;
        this.roomID = roomID;
        this.roomName = roomName;
        this.tempIn = tempIn;
        this.tempOut = tempOut;
        this.rHIn = rHIn;
        this.rHOut = rHOut;
        this.membershipUserID = membershipUserID;
        this.userFullName = userFullName;
        this.timeStamp = timeStamp;
        this.readingType = readingType;
        this.isSync = isSync;
        this.isUpdated = isUpdated;
        this.isDeleted = isDeleted;
    }

    /**
     * Reads back in writeToParcel's exact order: after readingType come the three doubles gppIn,
     * gppOut and grainDepression, and after isDeleted comes the nested Attachment.
     */
    protected DehuReading(Parcel in) {
        readingID = in.readInt();
        equipmentID = in.readInt();
        equipmentName = in.readString();
        roomID = in.readInt();
        roomName = in.readString();
        tempIn = in.readDouble();
        tempOut = in.readDouble();
        rHIn = in.readDouble();
        rHOut = in.readDouble();
        membershipUserID = in.readInt();
        userFullName = in.readString();
        timeStamp = in.readString();
        readingType = in.readInt();
        gppIn = in.readDouble();
        gppOut = in.readDouble();
        grainDepression = in.readDouble();
        // Each boolean is one byte, and any non-zero value reads as true, which matches the 1 or 0
        // bytes that writeToParcel writes.
        isSection = in.readByte() != 0;
        isFirstElement = in.readByte() != 0;
        sectionTitle = in.readString();
        dbID = in.readInt();
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        // readParcelable returns null when writeParcelable was given null, so a reading without an
        // attachment round-trips with dehuAttachment null.
        dehuAttachment = in.readParcelable(Attachment.class.getClassLoader());
        nonInvasive = in.readByte() != 0;
        levelDBID = in.readInt();
        roomDBID = in.readInt();
        // ferToCel is the final value, so any field added must be written and read at the same
        // position on both sides.
        ferToCel = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(readingID);
        dest.writeInt(equipmentID);
        dest.writeString(equipmentName);
        dest.writeInt(roomID);
        dest.writeString(roomName);
        dest.writeDouble(tempIn);
        dest.writeDouble(tempOut);
        dest.writeDouble(rHIn);
        dest.writeDouble(rHOut);
        dest.writeInt(membershipUserID);
        dest.writeString(userFullName);
        dest.writeString(timeStamp);
        dest.writeInt(readingType);
        dest.writeDouble(gppIn);
        dest.writeDouble(gppOut);
        dest.writeDouble(grainDepression);
        dest.writeByte((byte) (isSection ? 1 : 0));
        dest.writeByte((byte) (isFirstElement ? 1 : 0));
        dest.writeString(sectionTitle);
        dest.writeInt(dbID);
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        // The write flags are passed on to the nested Attachment; a null attachment is written as
        // a null marker.
        dest.writeParcelable(dehuAttachment, flags);
        dest.writeByte((byte) (nonInvasive ? 1 : 0));
        dest.writeInt(levelDBID);
        dest.writeInt(roomDBID);
        dest.writeByte((byte) (ferToCel ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isFirstElement and isSection are plain flags that this class changes only through these
     * setters and the parcel constructor.
     */
    public boolean isFirstElement() {
        return isFirstElement;
    }

    public void setFirstElement(boolean firstElement) {
        isFirstElement = firstElement;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }

    public int getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    /**
     * getrHIn/setrHIn and getRHIn/setRHIn below access the same rHIn field, and the same holds for
     * the two rHOut pairs.
     */
    public double getrHIn() {
        return rHIn;
    }

    public void setrHIn(double rHIn) {
        this.rHIn = rHIn;
    }

    public double getrHOut() {
        return rHOut;
    }

    public void setrHOut(double rHOut) {
        this.rHOut = rHOut;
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

    public double getTempOut() {
        return tempOut;
    }

    public void setTempOut(double tempOut) {
        this.tempOut = tempOut;
    }

    public double getRHIn() {
        return rHIn;
    }

    public void setRHIn(double rHIn) {
        this.rHIn = rHIn;
    }

    public double getRHOut() {
        return rHOut;
    }

    public void setRHOut(double rHOut) {
        this.rHOut = rHOut;
    }

    public double getGppIn() {
        return gppIn;
    }

    public void setGppIn(double gppIn) {
        this.gppIn = gppIn;
    }

    public double getGrainDepression() {
        return grainDepression;
    }

    public void setGrainDepression(double grainDepression) {
        this.grainDepression = grainDepression;
    }

    public double getGppOut() {
        return gppOut;
    }

    public void setGppOut(double gppOut) {
        this.gppOut = gppOut;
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

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isFerToCel() {
        return ferToCel;
    }

    public void setFerToCel(boolean ferToCel) {
        this.ferToCel = ferToCel;
    }

    public Attachment getDehuAttachment() {
        return dehuAttachment;
    }

    public void setDehuAttachment(Attachment dehuAttachment) {
        this.dehuAttachment = dehuAttachment;
    }

    public boolean isNonInvasive() {
        return nonInvasive;
    }

    public void setNonInvasive(boolean nonInvasive) {
        this.nonInvasive = nonInvasive;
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
}
