/*
 * Pairs a job-size id with its display name, maps both to JSON through Gson, and parcels them as
 * an int followed by a string that the Parcel constructor reads back in the same order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobSize implements Parcelable {
    @SerializedName("JobSizeID")
    @Expose
    private int jobSizeID;
    @SerializedName("JobSizeName")
    @Expose
    private String jobSizeName;

    /**
     * Builds an entry directly from an id and name, without going through JSON or a Parcel.
     */
    public JobSize(int jobSizeID, String jobSizeName) {
        this.jobSizeID = jobSizeID;
        this.jobSizeName = jobSizeName;
    }

    protected JobSize(Parcel in) {
        jobSizeID = in.readInt();
        jobSizeName = in.readString();
    }

    public static final Creator<JobSize> CREATOR = new Creator<JobSize>() {
        @Override
        public JobSize createFromParcel(Parcel in) {
            return new JobSize(in);
        }

        @Override
        public JobSize[] newArray(int size) {
            return new JobSize[size];
        }
    };

    public int getJobSizeID() {
        return jobSizeID;
    }

    public void setJobSizeID(int jobSizeID) {
        this.jobSizeID = jobSizeID;
    }

    public String getJobSizeName() {
        return jobSizeName;
    }

    public void setJobSizeName(String jobSizeName) {
        this.jobSizeName = jobSizeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jobSizeID);
        dest.writeString(jobSizeName);
    }

    /**
     * Returns the name alone, so code that renders items through toString shows only the name, and
     * a null name makes this return null.
     */
    @Override
    public String toString() {
        return this.getJobSizeName();
    }
}
