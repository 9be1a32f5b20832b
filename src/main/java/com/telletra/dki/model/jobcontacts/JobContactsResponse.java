/*
 * Extends BaseResponse with a Data payload that Gson reads as a DataContact, and declares
 * Parcelable support.
 */
package com.telletra.dki.model.jobcontacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobContactsResponse extends BaseResponse implements Parcelable {

    @SerializedName("Data")
    @Expose
    private DataContact data;

    public JobContactsResponse() {
    }

    /**
     * Reads nothing from the parcel, so an instance rebuilt through CREATOR has data null.
     */
    protected JobContactsResponse(Parcel in) {
    }

    public static final Creator<JobContactsResponse> CREATOR = new Creator<JobContactsResponse>() {
        @Override
        public JobContactsResponse createFromParcel(Parcel in) {
            return new JobContactsResponse(in);
        }

        @Override
        public JobContactsResponse[] newArray(int size) {
            return new JobContactsResponse[size];
        }
    };

    public DataContact getData() {
        return data;
    }

    public void setData(DataContact data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so none of this object's fields, including data, travel in the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
