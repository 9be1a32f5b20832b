/*
 * Models one psychrometric baseline for a job: outside and inside temperature and humidity, who
 * recorded it and when, two photo attachments, a note and the list of per-room readings. Gson maps
 * it to and from JSON through the @SerializedName keys, and NewReadingBaselineListResponse carries
 * a list of these under its Data key. As a Parcelable it writes its nested NewPsychroReadingRoom
 * list and Attachment objects into the same parcel. The read and write orders here and in those
 * classes must therefore stay matched. Fields such as expanded, roomID and syncFailedCounter have
 * no @SerializedName key.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewPsychroReading implements Parcelable {

    @SerializedName("BaselineID")
    private int baselineID;

    /**
     * Stays null until Gson, the full constructor or the setter supplies a list. writeTypedList
     * writes a null list as length -1 and createTypedArrayList turns that back into null, so null
     * survives a parcel round trip.
     */
    @SerializedName("RoomReadings")
    private List<NewPsychroReadingRoom> roomReadings = null;

    @SerializedName("OutsideRH")
    private double outsideRH;

    @SerializedName("OutsideTemp")
    private double outsideTemp;

    @SerializedName("RH")
    private double rH;

    @SerializedName("Temp")
    private double temp;

    @SerializedName("BaselineDate")
    private String baselineDate;

    @SerializedName("MembershipUserID")
    private int membershipUserID;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("DBId")
    private int dBId;

    @Expose
    @SerializedName("JobID")
    private int jobId;

    @Expose
    @SerializedName("OutsidePhoto")
    private Attachment outsidePhoto;

    @Expose
    @SerializedName("UnaffectedPhoto")
    private Attachment unaffectedPhoto;

    @Expose
    @SerializedName("Note")
    private String note;

    @Expose
    @SerializedName("NonInvasive")
    private boolean nonInvasive;

    private int roomID;

    private boolean expanded;

    /**
     * Public, and also reachable through isFerToCel and setFerToCel. It is parceled as the last
     * byte, so any field added later must be written and read after it in both places.
     */
    public boolean FerToCel = false;

    /**
     * Not parceled and not set by any constructor, so it is 0 on every freshly built or
     * parcel-rebuilt instance.
     */
    private int syncFailedCounter;

    public NewPsychroReading() {

    }

    /**
     * Sets every field except note, nonInvasive, expanded, FerToCel and syncFailedCounter. Those
     * keep null, false, false, false and 0.
     */
    public NewPsychroReading(int baselineID, List<NewPsychroReadingRoom> roomReadings, double outsideRH, double outsideTemp, double rH, double temp, String baselineDate, int membershipUserID,
                             String userName, int dBId, int jobId, int roomID, Attachment outsidePhoto, Attachment unaffectedPhoto) {
        this.baselineID = baselineID;
        this.roomReadings = roomReadings;
        this.outsideRH = outsideRH;
        this.outsideTemp = outsideTemp;
        this.rH = rH;
        this.temp = temp;
        this.baselineDate = baselineDate;
        this.membershipUserID = membershipUserID;
        this.userName = userName;
        this.dBId = dBId;
        this.jobId = jobId;
        this.roomID = roomID;
        this.outsidePhoto = outsidePhoto;
        this.unaffectedPhoto = unaffectedPhoto;
    }

    /**
     * Must read in the same order writeToParcel writes. jobId, roomID and syncFailedCounter are
     * not in the stream, so a copy rebuilt here has them at 0.
     */
    protected NewPsychroReading(Parcel in) {
        baselineID = in.readInt();
        // Relies on NewPsychroReadingRoom.CREATOR reading each room in the format that
        // NewPsychroReadingRoom.writeToParcel produced.
        roomReadings = in.createTypedArrayList(NewPsychroReadingRoom.CREATOR);
        outsideRH = in.readDouble();
        outsideTemp = in.readDouble();
        rH = in.readDouble();
        temp = in.readDouble();
        baselineDate = in.readString();
        membershipUserID = in.readInt();
        userName = in.readString();
        dBId = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        expanded = in.readByte() != 0;
        // Attachment's class loader lets the framework find the concrete Parcelable class. The
        // unaffected photo is read before the outside photo to match writeToParcel. Swapping the
        // two reads would give each field the other's image.
        unaffectedPhoto = in.readParcelable(Attachment.class.getClassLoader());
        outsidePhoto = in.readParcelable(Attachment.class.getClassLoader());
        note = in.readString();
        nonInvasive = in.readByte() != 0;
        FerToCel = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baselineID);
        // Writes the list length and then each room through its own writeToParcel.
        dest.writeTypedList(roomReadings);
        dest.writeDouble(outsideRH);
        dest.writeDouble(outsideTemp);
        dest.writeDouble(rH);
        dest.writeDouble(temp);
        dest.writeString(baselineDate);
        dest.writeInt(membershipUserID);
        dest.writeString(userName);
        dest.writeInt(dBId);
        dest.writeByte((byte) (expanded ? 1 : 0));
        // writeParcelable records the class name before the object, so a null photo is written as
        // a null marker and read back as null.
        dest.writeParcelable(unaffectedPhoto, flags);
        dest.writeParcelable(outsidePhoto, flags);
        dest.writeString(note);
        dest.writeByte((byte) (nonInvasive ? 1 : 0));
        dest.writeByte((byte) (FerToCel ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the written data holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<NewPsychroReading> CREATOR = new Creator<NewPsychroReading>() {
        @Override
        public NewPsychroReading createFromParcel(Parcel in) {
            return new NewPsychroReading(in);
        }

        @Override
        public NewPsychroReading[] newArray(int size) {
            return new NewPsychroReading[size];
        }
    };

    public int getBaselineID() {
        return baselineID;
    }

    public void setBaselineID(int baselineID) {
        this.baselineID = baselineID;
    }

    public List<NewPsychroReadingRoom> getRoomReadings() {
        return roomReadings;
    }

    public void setRoomReadings(List<NewPsychroReadingRoom> roomReadings) {
        this.roomReadings = roomReadings;
    }

    public double getOutsideRH() {
        return outsideRH;
    }

    public void setOutsideRH(double outsideRH) {
        this.outsideRH = outsideRH;
    }

    public double getOutsideTemp() {
        return outsideTemp;
    }

    public void setOutsideTemp(double outsideTemp) {
        this.outsideTemp = outsideTemp;
    }

    public double getRH() {
        return rH;
    }

    public void setRH(double rH) {
        this.rH = rH;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public String getBaselineDate() {
        return baselineDate;
    }

    public void setBaselineDate(String baselineDate) {
        this.baselineDate = baselineDate;
    }

    public int getMembershipUserID() {
        return membershipUserID;
    }

    public void setMembershipUserID(int membershipUserID) {
        this.membershipUserID = membershipUserID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDBId() {
        return dBId;
    }

    public void setDBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public boolean isFerToCel() {
        return FerToCel;
    }

    public void setFerToCel(boolean ferToCel) {
        FerToCel = ferToCel;
    }

    public Attachment getUnaffectedPhoto() {
        return unaffectedPhoto;
    }

    public void setUnaffectedPhoto(Attachment unaffectedPhoto) {
        this.unaffectedPhoto = unaffectedPhoto;
    }

    public Attachment getOutsidePhoto() {
        return outsidePhoto;
    }

    public void setOutsidePhoto(Attachment outsidePhoto) {
        this.outsidePhoto = outsidePhoto;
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

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
