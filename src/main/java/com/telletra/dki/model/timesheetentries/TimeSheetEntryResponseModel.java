/*
 * Wraps a TimeSheetEntryData under the JSON key Data, on top of whatever BaseResponse carries, and
 * parcels only that data object.
 */
package com.telletra.dki.model.timesheetentries;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSheetEntryResponseModel extends BaseResponse implements Parcelable {


    @SerializedName("Data")
    @Expose
    private TimeSheetEntryData data;

    public TimeSheetEntryResponseModel() {
    }

    public TimeSheetEntryData getData() {
        return data;
    }

    public void setData(TimeSheetEntryData data) {
        this.data = data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested data object only, not any field inherited from BaseResponse; the
        // Parcel constructor reads just that one value, so the two must stay matched.
        dest.writeParcelable(this.data, flags);
    }

    protected TimeSheetEntryResponseModel(Parcel in) {
        // The class loader of TimeSheetEntryData lets the parcel find that class's CREATOR. A null
        // data object written by writeParcelable reads back as null.
        this.data = in.readParcelable(TimeSheetEntryData.class.getClassLoader());
    }

    public static final Creator<TimeSheetEntryResponseModel> CREATOR = new Creator<TimeSheetEntryResponseModel>() {
        @Override
        public TimeSheetEntryResponseModel createFromParcel(Parcel source) {
            return new TimeSheetEntryResponseModel(source);
        }

        @Override
        public TimeSheetEntryResponseModel[] newArray(int size) {
            return new TimeSheetEntryResponseModel[size];
        }
    };
}
