/*
 * Carries a list of JobsData under the JSON key Data, extends BaseResponse, and can be passed
 * between Android components as a Parcelable. Gson fills it from JSON, while writeToParcel and the
 * Parcel constructor copy only the list, element by element through the JobsData creator.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JobListSmallResponse extends BaseResponse implements Parcelable {
    @SerializedName("Data")
    @Expose
    private ArrayList<JobsData> data = null;
    public final static Parcelable.Creator<JobListSmallResponse> CREATOR = new Creator<JobListSmallResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public JobListSmallResponse createFromParcel(Parcel in) {
            return new JobListSmallResponse(in);
        }

        public JobListSmallResponse[] newArray(int size) {
            return (new JobListSmallResponse[size]);
        }
    };

    protected JobListSmallResponse(Parcel in) {
        // Rebuilds each element with JobsData.CREATOR; a list written as null comes back null.
        data = in.createTypedArrayList(JobsData.CREATOR);
    }

    public JobListSmallResponse() {
    }

    public ArrayList<JobsData> getData() {
        return data;
    }

    public void setData(ArrayList<JobsData> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
