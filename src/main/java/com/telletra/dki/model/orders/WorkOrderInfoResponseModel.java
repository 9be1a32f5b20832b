/*
 * Wraps a work-order info payload under the JSON key Data, alongside the shared response fields
 * inherited from BaseResponse. Gson fills data, while the Parcelable methods write and read
 * nothing.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkOrderInfoResponseModel extends BaseResponse implements Parcelable {
    @Expose
    @SerializedName("Data")
    private WorkOrderInfoDataModel data;

    public WorkOrderInfoResponseModel() {
    }

    /**
     * Reads nothing, which matches writeToParcel, so an instance rebuilt here has data null.
     */
    protected WorkOrderInfoResponseModel(Parcel in) {
    }

    /**
     * Writes no fields: neither data nor anything inherited from BaseResponse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkOrderInfoResponseModel> CREATOR = new Creator<WorkOrderInfoResponseModel>() {
        @Override
        public WorkOrderInfoResponseModel createFromParcel(Parcel in) {
            return new WorkOrderInfoResponseModel(in);
        }

        @Override
        public WorkOrderInfoResponseModel[] newArray(int size) {
            return new WorkOrderInfoResponseModel[size];
        }
    };

    public WorkOrderInfoDataModel getData() {
        return data;
    }

    public void setData(WorkOrderInfoDataModel data) {
        this.data = data;
    }
}
