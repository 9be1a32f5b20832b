/*
 * Adds a list of JobAudienceData, read from the JSON key Data, to what BaseResponse holds, and can
 * be passed as a Parcelable. Only the data list goes through the Parcel; nothing from BaseResponse
 * is written or read here.
 */
package com.telletra.dki.model.Job_audience;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobAudienceResponseModel extends BaseResponse implements Parcelable {

    @SerializedName("Data")
    @Expose
    private List<JobAudienceData> data = null;

    protected JobAudienceResponseModel(Parcel in) {
        // createTypedArrayList rebuilds each element with JobAudienceData.CREATOR to match
        // writeTypedList in writeToParcel, and a list written as null reads back as null.
        data = in.createTypedArrayList(JobAudienceData.CREATOR);
    }

    public static final Creator<JobAudienceResponseModel> CREATOR = new Creator<JobAudienceResponseModel>() {
        @Override
        public JobAudienceResponseModel createFromParcel(Parcel in) {
            return new JobAudienceResponseModel(in);
        }

        @Override
        public JobAudienceResponseModel[] newArray(int size) {
            return new JobAudienceResponseModel[size];
        }
    };

    public List<JobAudienceData> getData() {
        return data;
    }

    public void setData(List<JobAudienceData> data) {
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
