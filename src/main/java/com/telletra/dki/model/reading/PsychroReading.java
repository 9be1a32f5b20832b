/*
 * Models one psychrometric reading: Gson fills the annotated fields from server JSON, and the same
 * object carries extra local state. That state comprises gppIn, the section and first-element
 * flags, and the sync, update, delete and unit-conversion flags. All of it crosses Parcel
 * boundaries. writeToParcel and the parcel constructor move 22 values in one fixed order that
 * differs from the declaration order, so a new field must be added at the same position on both
 * sides. Instances come from the no-argument constructor, the full constructor, or CREATOR.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PsychroReading implements Parcelable {

    @SerializedName("ReadingID")
    private int readingID;
    @SerializedName("PsychroReadingType")
    private int psychroReadingType;
    @SerializedName("TempIn")
    private double tempIn;

    public double getGppIn() {
        return gppIn;
    }

    public void setGppIn(double gppIn) {
        this.gppIn = gppIn;
    }

    @SerializedName("RHIn")
    private double rHIn;
    /**
     * Unlike the neighbouring fields, gppIn has no SerializedName. It keeps 0.0 from any
     * constructor except the parcel one until setGppIn is called.
     */
    private double gppIn;
    @SerializedName("MembershipUserID")
    private int membershipUserID;
    @SerializedName("UserFullName")
    private String userFullName;
    @SerializedName("TimeStamp")
    private String timeStamp;

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    @SerializedName("ReadingType")
    private int readingType;
    @SerializedName("RoomID")
    private int roomID;
    /**
     * These four values have no SerializedName. They start as false or an empty string and survive
     * only through parcels and setters.
     */
    private boolean isSection = false;
    private String sectionTitle = "";
    private boolean isSectionForRoomSelection = false;
    public boolean isFirstElement() {
        return isFirstElement;
    }

    public void setFirstElement(boolean firstElement) {
        isFirstElement = firstElement;
    }

    public boolean isSectionForRoomSelection() {
        return isSectionForRoomSelection;
    }

    public void setSectionForRoomSelection(boolean sectionForRoomSelection) {
        isSectionForRoomSelection = sectionForRoomSelection;
    }

    private boolean isFirstElement = false;

    @SerializedName("RoomName")
    private String roomName;
    @SerializedName("EquipmentID")
    private int equipmentID;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    /**
     * Reads the 22 values in exactly the order writeToParcel writes them. gppIn comes after
     * equipmentName, not beside rHIn, so any mismatch in order shifts every later value into the
     * wrong field.
     */
    protected PsychroReading(Parcel in) {
        readingID = in.readInt();
        psychroReadingType = in.readInt();
        tempIn = in.readDouble();
        rHIn = in.readDouble();
        membershipUserID = in.readInt();
        userFullName = in.readString();
        timeStamp = in.readString();
        readingType = in.readInt();
        roomID = in.readInt();
        roomName = in.readString();
        equipmentID = in.readInt();
        equipmentName = in.readString();
        gppIn = in.readDouble();
        // Booleans travel as single bytes: true is written as 1, and reading 1 gives 1 != 0, which
        // is true; any nonzero byte also reads as true.
        isSection = in.readByte() != 0;
        sectionTitle = in.readString();
        isSectionForRoomSelection = in.readByte() != 0;
        isFirstElement = in.readByte() != 0;
        dBId = in.readInt();
        isSynch = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        ferToCel = in.readByte() != 0;
    }

    /**
     * PsychroRoomReading passes this CREATOR to createTypedArrayList to rebuild its list of
     * readings.
     */
    public static final Creator<PsychroReading> CREATOR = new Creator<PsychroReading>() {
        @Override
        public PsychroReading createFromParcel(Parcel in) {
            return new PsychroReading(in);
        }

        @Override
        public PsychroReading[] newArray(int size) {
            return new PsychroReading[size];
        }
    };

    /**
     * Although declared here, equipmentName is parcelled right after equipmentID.
     */
    @SerializedName("EquipmentName")
    private String equipmentName;

    /**
     * Sets the server-side values and three of the sync flags. gppIn, dBId and ferToCel keep their
     * defaults, as do the section and first-element flags (false, an empty title).
     */
    public PsychroReading(int readingID, int psychroReadingType, double tempIn, double rHIn, int membershipUserID, String userFullName, String timeStamp, int readingType, int roomID, String roomName, int equipmentID, String equipmentName, boolean isSynch, boolean isUpdated, boolean isDeleted) {
        this.readingID = readingID;
        this.psychroReadingType = psychroReadingType;
        this.tempIn = tempIn;
        this.rHIn = rHIn;
        this.membershipUserID = membershipUserID;
        this.userFullName = userFullName;
        this.timeStamp = timeStamp;
        this.readingType = readingType;
        this.roomID = roomID;
        this.roomName = roomName;
        this.equipmentID = equipmentID;
        this.equipmentName = equipmentName;
        this.isSynch = isSynch;
        this.isUpdated = isUpdated;
        this.isDeleted = isDeleted;
    }

    /**
     * Leaves every value at its default, which means the field initializers still run: the flags
     * are false and sectionTitle is an empty string. Gson or the setters then fill the rest.
     */
    public PsychroReading() {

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
     * getrHIn and setrHIn read and write the same rHIn field as getRHIn and setRHIn, so either
     * pair can be used.
     */
    public double getrHIn() {
        return rHIn;
    }

    public void setrHIn(double rHIn) {
        this.rHIn = rHIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * dBId is the only field in this class marked Expose. That annotation matters only to a Gson
     * instance that filters fields on it.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isSynch() {
        return isSynch;
    }

    public void setSynch(boolean synch) {
        isSynch = synch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ints, doubles, strings and boolean bytes in the same sequence that the parcel
        // constructor reads. A null string is written as null and reads back as null.
        dest.writeInt(readingID);
        dest.writeInt(psychroReadingType);
        dest.writeDouble(tempIn);
        dest.writeDouble(rHIn);
        dest.writeInt(membershipUserID);
        dest.writeString(userFullName);
        dest.writeString(timeStamp);
        dest.writeInt(readingType);
        dest.writeInt(roomID);
        dest.writeString(roomName);
        dest.writeInt(equipmentID);
        dest.writeString(equipmentName);
        dest.writeDouble(gppIn);
        dest.writeByte((byte) (isSection ? 1 : 0));
        dest.writeString(sectionTitle);
        dest.writeByte((byte) (isSectionForRoomSelection ? 1 : 0));
        dest.writeByte((byte) (isFirstElement ? 1 : 0));
        dest.writeInt(dBId);
        dest.writeByte((byte) (isSynch ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (ferToCel ? 1 : 0));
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

    /**
     * Field initializers run before any constructor body, whatever their position in the class.
     * The full constructor's values for isSynch, isUpdated and isDeleted therefore replace these
     * false defaults, while ferToCel stays false there.
     */
    private boolean ferToCel = false, isSynch = false, isUpdated = false, isDeleted = false;


}
