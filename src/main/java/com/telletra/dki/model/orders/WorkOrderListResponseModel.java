/*
 * Holds a list of work-order Data items under the JSON key Data, alongside the BaseResponse
 * fields. Only that list is written to a parcel.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.new_work_order_response.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrderListResponseModel extends BaseResponse implements Parcelable {
    @Expose
    @SerializedName("Data")
    private List<Data> data = null;

    /**
     * Reads back the list written by writeToParcel, and a list written as null comes back null.
     * Fields inherited from BaseResponse are not read here.
     */
    protected WorkOrderListResponseModel(Parcel in) {
        data = in.createTypedArrayList(Data.CREATOR);
    }

    /**
     * Writes only data, so its position in the parcel is the one the constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkOrderListResponseModel> CREATOR = new Creator<WorkOrderListResponseModel>() {
        @Override
        public WorkOrderListResponseModel createFromParcel(Parcel in) {
            return new WorkOrderListResponseModel(in);
        }

        @Override
        public WorkOrderListResponseModel[] newArray(int size) {
            return new WorkOrderListResponseModel[size];
        }
    };

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }


}
