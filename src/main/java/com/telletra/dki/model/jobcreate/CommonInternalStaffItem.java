/*
 * Pairs a user id and full name read from JSON with local state: a selection flag, a type, a job
 * detail id, and sync, update and delete flags. Only userID, fullName, dBId and jobID carry
 * @SerializedName keys; the rest exist only in memory and in the parcel. All ten fields are
 * parceled, so writeToParcel and the Parcel constructor must keep one order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonInternalStaffItem implements Parcelable {

    @SerializedName("UserID")
    @Expose
    private int userID;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * Has no JSON key; it is kept across a parcel as one byte.
     */
    private boolean isSelected;
    @SerializedName("DBId")
    @Expose
    private int dBId;
    @SerializedName("JobID")
    @Expose
    private int jobID;
    private int type;

    private int jobDetailId;
    /**
     * These three flags start false, have no JSON keys, and each travels as one byte in the
     * parcel.
     */
    private boolean isSync = false;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    public CommonInternalStaffItem() {
    }

    /**
     * Follows writeToParcel's order rather than field declaration order: jobDetailId comes before
     * type. Swapping the reads on one side only would exchange the two ints, e.g. type 2 and
     * jobDetailId 15 would come back as 15 and 2.
     */
    protected CommonInternalStaffItem(Parcel in) {
        userID = in.readInt();
        fullName = in.readString();
        isSelected = in.readByte() != 0;
        dBId = in.readInt();
        jobID = in.readInt();
        jobDetailId = in.readInt();
        type = in.readInt();
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(fullName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(dBId);
        dest.writeInt(jobID);
        dest.writeInt(jobDetailId);
        dest.writeInt(type);
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        // Booleans go out as byte 1 or 0 and are read back as true for any nonzero byte.
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonInternalStaffItem> CREATOR = new Creator<CommonInternalStaffItem>() {
        @Override
        public CommonInternalStaffItem createFromParcel(Parcel in) {
            return new CommonInternalStaffItem(in);
        }

        @Override
        public CommonInternalStaffItem[] newArray(int size) {
            return new CommonInternalStaffItem[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getJobDetailId() {
        return jobDetailId;
    }

    public void setJobDetailId(int jobDetailId) {
        this.jobDetailId = jobDetailId;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
