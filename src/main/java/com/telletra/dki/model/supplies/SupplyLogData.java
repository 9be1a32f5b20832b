/*
 * Wraps the JSON array under the SupplyLog key as a list of SupplyList rows and makes it
 * Parcelable, so SupplyLogResponseModel can nest it. The list is written as a typed list and
 * rebuilt with SupplyList.CREATOR, so each element goes through SupplyList's own parcel methods.
 */
package com.telletra.dki.model.supplies;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupplyLogData implements Parcelable {

    public static final Creator<SupplyLogData> CREATOR = new Creator<SupplyLogData>() {
        @Override
        public SupplyLogData createFromParcel(Parcel in) {
            return new SupplyLogData(in);
        }

        @Override
        public SupplyLogData[] newArray(int size) {
            return new SupplyLogData[size];
        }
    };
    @SerializedName("SupplyLog")
    @Expose
    private List<SupplyList> supplyLog = null;

    protected SupplyLogData(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // supplyLog round-trips as null rather than as an empty list.
        supplyLog = in.createTypedArrayList(SupplyList.CREATOR);
    }

    public List<SupplyList> getSupplyLog() {
        return supplyLog;
    }

    public void setSupplyLog(List<SupplyList> supplyLog) {
        this.supplyLog = supplyLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(supplyLog);
    }
}
