/*
 * Wraps a JobCreateDataModel as the Data member of a BaseResponse reply and parcels it as a single
 * nested Parcelable.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobCreateInfoResponseModel extends BaseResponse implements Parcelable {
    @SerializedName("Data")
    @Expose
    private JobCreateDataModel data;

    /**
     * Restores only data; the superclass part is built by BaseResponse's no-arg constructor, and
     * nothing from BaseResponse is written to or read from the parcel.
     */
    protected JobCreateInfoResponseModel(Parcel in) {
        data = in.readParcelable(JobCreateDataModel.class.getClassLoader());
    }

    public static final Creator<JobCreateInfoResponseModel> CREATOR = new Creator<JobCreateInfoResponseModel>() {
        @Override
        public JobCreateInfoResponseModel createFromParcel(Parcel in) {
            return new JobCreateInfoResponseModel(in);
        }

        @Override
        public JobCreateInfoResponseModel[] newArray(int size) {
            return new JobCreateInfoResponseModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write must stay matched to the single read in the Parcel constructor.
        dest.writeParcelable(data, flags);
    }

    public JobCreateDataModel getData() {
        return data;
    }

    public void setData(JobCreateDataModel data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
