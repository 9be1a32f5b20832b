/*
 * Pairs a job-type id with its display name, maps both to JSON through Gson, and parcels them as
 * an int and then a string that the Parcel constructor reads back in that order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobType implements Parcelable {
    @SerializedName("JobTypeID")
    @Expose
    private int jobTypeID;
    @SerializedName("JobTypeName")
    @Expose
    private String jobTypeName;

    /**
     * This Parcel constructor is the only one the class declares, so there is no no-argument or
     * id-and-name constructor.
     */
    protected JobType(Parcel in) {
        jobTypeID = in.readInt();
        jobTypeName = in.readString();
    }

    public static final Creator<JobType> CREATOR = new Creator<JobType>() {
        @Override
        public JobType createFromParcel(Parcel in) {
            return new JobType(in);
        }

        @Override
        public JobType[] newArray(int size) {
            return new JobType[size];
        }
    };

    public int getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        this.jobTypeID = jobTypeID;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jobTypeID);
        dest.writeString(jobTypeName);
    }

    /**
     * Returns just the name, so any display that relies on toString shows the name, or null when
     * none is set.
     */
    @Override
    public String toString() {
        return this.getJobTypeName();
    }
}
