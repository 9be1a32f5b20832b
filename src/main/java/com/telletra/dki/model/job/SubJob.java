/*
 * Holds a sub-job record that Gson fills from JSON, including its list of StatusUpdate objects,
 * and that Android can pass as a Parcelable. The parcel holds the id, claim id, job type id, an
 * optional job type status id, the status update list and the transaction id, in that order.
 * writeToParcel and the Parcel constructor must stay in step. subJobType and jobID are not
 * parceled, so a rebuilt copy has 0 for both.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubJob implements Parcelable {

    @SerializedName("SubJobID")
    @Expose
    private int subJobID;
    @SerializedName("ClaimID")
    @Expose
    private String claimID;
    @SerializedName("JobTypeID")
    @Expose
    private int jobTypeID;
    @SerializedName("JobTypeStatusID")
    @Expose
    private Integer jobTypeStatusID;
    @SerializedName("StatusUpdates")
    @Expose
    private List<StatusUpdate> statusUpdates = null;
    @SerializedName("SubJobType")
    @Expose
    private int subJobType;
    private int jobID;
    @SerializedName("TransactionID")
    @Expose
    private String transactionID;

    public SubJob() {
    }

    public SubJob(Parcel in) {
        subJobID = in.readInt();
        claimID = in.readString();
        jobTypeID = in.readInt();
        // A presence byte guards the nullable Integer: null is written as byte 0 alone, while 7 is
        // written as byte 1 followed by 7.
        if (in.readByte() == 0) {
            jobTypeStatusID = null;
        } else {
            jobTypeStatusID = in.readInt();
        }
        // Each element is rebuilt with StatusUpdate.CREATOR; a list written as null reads back as
        // null, not as an empty list.
        statusUpdates = in.createTypedArrayList(StatusUpdate.CREATOR);

        transactionID = in.readString();
    }

    public static final Creator<SubJob> CREATOR = new Creator<SubJob>() {
        @Override
        public SubJob createFromParcel(Parcel in) {
            return new SubJob(in);
        }

        @Override
        public SubJob[] newArray(int size) {
            return new SubJob[size];
        }
    };

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public String getClaimID() {
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public int getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        this.jobTypeID = jobTypeID;
    }

    public Integer getJobTypeStatusID() {
        return jobTypeStatusID;
    }

    public void setJobTypeStatusID(Integer jobTypeStatusID) {
        this.jobTypeStatusID = jobTypeStatusID;
    }

    public List<StatusUpdate> getStatusUpdates() {
        return statusUpdates;
    }

    public void setStatusUpdates(List<StatusUpdate> statusUpdates) {
        this.statusUpdates = statusUpdates;
    }

    public int getSubJobType() {
        return subJobType;
    }

    public void setSubJobType(int subJobType) {
        this.subJobType = subJobType;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subJobID);
        dest.writeString(claimID);
        dest.writeInt(jobTypeID);
        if (jobTypeStatusID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(jobTypeStatusID);
        }
        // Writes the list size, then each element through StatusUpdate.writeToParcel.
        dest.writeTypedList(statusUpdates);
        dest.writeString(transactionID);
    }

    @Override
    public String toString() {
        // Shows only the sub-job id, so a subJobID of 42 renders as "42".
        return String.valueOf(subJobID);
    }
}
