/*
 * Holds a dehumidifier reading's values in a form Gson writes as JSON under the annotated keys,
 * and that Android can parcel between components. The two constructors differ only in whether
 * readingID is given, and without it readingID stays 0. syncFailedCounter and jobID have no JSON
 * names and are left out of the parcel, so they exist only on the in-memory object.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DehumidifierCreateRequest implements Parcelable {

    @SerializedName("RoomID")
    @Expose
    private int roomID;
    @SerializedName("EquipmentID")
    @Expose
    private int equipmentID;
    @SerializedName("TempIn")
    @Expose
    private double tempIn;
    @SerializedName("TempOut")
    @Expose
    private double tempOut;
    @SerializedName("RHIn")
    @Expose
    private double rHIn;
    @SerializedName("RHOut")
    @Expose
    private double rHOut;
    @SerializedName("ReadingType")
    @Expose
    private int readingType;
    @SerializedName("ReadingID")
    @Expose
    private int readingID;
    /**
     * The nested Attachment is sent under DehuAttachment and parceled through its own CREATOR.
     */
    @SerializedName("DehuAttachment")
    @Expose
    private Attachment dehuAttachment;
    private int syncFailedCounter;
    @SerializedName("DBId")
    @Expose
    private int dbID;
    @SerializedName("NonInvasive")
    @Expose
    private boolean nonInvasive;

    /**
     * jobID is package-private, has no annotations and is not parceled, so each instance that
     * needs it must have it set through setJobID.
     */
    int jobID;

    /**
     * Android uses this CREATOR to rebuild requests from a parcel, for single objects and for
     * arrays through newArray.
     */
    public static final Creator<DehumidifierCreateRequest> CREATOR = new Creator<DehumidifierCreateRequest>() {
        @Override
        public DehumidifierCreateRequest createFromParcel(Parcel in) {
            return new DehumidifierCreateRequest(in);
        }

        @Override
        public DehumidifierCreateRequest[] newArray(int size) {
            return new DehumidifierCreateRequest[size];
        }
    };

    public DehumidifierCreateRequest() {
    }

    /**
     * Sets only the given values, leaving readingID and dbID at 0 and nonInvasive false.
     */
    public DehumidifierCreateRequest(int equipmentID,
                                     int roomID,
                                     double tempIn,
                                     double tempOut,
                                     double rHIn,
                                     double rHOut,
                                     int readingType,
                                     Attachment dehuAttachment) {
        this.equipmentID = equipmentID;
        this.roomID = roomID;
        this.tempIn = tempIn;
        this.tempOut = tempOut;
        this.rHIn = rHIn;
        this.rHOut = rHOut;
        this.readingType = readingType;
        this.dehuAttachment = dehuAttachment;
    }

    /**
     * Works like the constructor above but also sets readingID, while dbID and nonInvasive keep
     * their defaults.
     */
    public DehumidifierCreateRequest(int readingID,
                                     int equipmentID,
                                     int roomID,
                                     double tempIn,
                                     double tempOut,
                                     double rHIn,
                                     double rHOut,
                                     int readingType,
                                     Attachment dehuAttachment) {
        this.readingID = readingID;
        this.equipmentID = equipmentID;
        this.roomID = roomID;
        this.tempIn = tempIn;
        this.tempOut = tempOut;
        this.rHIn = rHIn;
        this.rHOut = rHOut;
        this.readingType = readingType;
        this.dehuAttachment = dehuAttachment;
    }

    /**
     * Reads dbID first, then readingID, equipmentID, roomID, four doubles, the nonInvasive byte,
     * readingType and the nested Attachment, matching writeToParcel; this order differs from the
     * field declarations, so follow writeToParcel when editing.
     */
    protected DehumidifierCreateRequest(Parcel in) {
        dbID = in.readInt();
        readingID = in.readInt();
        equipmentID = in.readInt();
        roomID = in.readInt();
        tempIn = in.readDouble();
        tempOut = in.readDouble();
        rHIn = in.readDouble();
        rHOut = in.readDouble();
        nonInvasive = in.readByte() != 0;
        readingType = in.readInt();
        // A null attachment written by writeParcelable comes back as null here.
        dehuAttachment = in.readParcelable(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dbID);
        dest.writeInt(readingID);
        dest.writeInt(equipmentID);
        dest.writeInt(roomID);
        dest.writeDouble(tempIn);
        dest.writeDouble(tempOut);
        dest.writeDouble(rHIn);
        dest.writeDouble(rHOut);
        // nonInvasive sits between rHOut and readingType as a 1 or 0 byte, and the reading side
        // treats any non-zero byte as true.
        dest.writeByte((byte) (nonInvasive ? 1 : 0));
        dest.writeInt(readingType);
        dest.writeParcelable(dehuAttachment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public boolean isNonInvasive() {
        return nonInvasive;
    }

    public void setNonInvasive(boolean nonInvasive) {
        this.nonInvasive = nonInvasive;
    }

    public int getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        this.equipmentID = equipmentID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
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

    public int getReadingType() {
        return readingType;
    }

    public void setReadingType(int readingType) {
        this.readingType = readingType;
    }

    public int getReadingID() {
        return readingID;
    }

    public void setReadingID(int readingID) {
        this.readingID = readingID;
    }

    public Attachment getDehuAttachment() {
        return dehuAttachment;
    }

    public void setDehuAttachment(Attachment dehuAttachment) {
        this.dehuAttachment = dehuAttachment;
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
