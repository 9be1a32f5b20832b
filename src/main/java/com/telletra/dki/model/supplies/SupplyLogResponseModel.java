/*
 * Gson target for a response whose Data object holds the supply log, which can also be passed
 * between Android components as a Parcelable. Parceling covers the data field: it is written with
 * writeParcelable and read back through SupplyLogData's class loader and its CREATOR.
 */
package com.telletra.dki.model.supplies;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplyLogResponseModel extends BaseResponse implements Parcelable {

    public static final Creator<SupplyLogResponseModel> CREATOR = new Creator<SupplyLogResponseModel>() {
        @Override
        public SupplyLogResponseModel createFromParcel(Parcel in) {
            return new SupplyLogResponseModel(in);
        }

        @Override
        public SupplyLogResponseModel[] newArray(int size) {
            return new SupplyLogResponseModel[size];
        }
    };
    @SerializedName("Data")
    @Expose
    private SupplyLogData data;

    protected SupplyLogResponseModel(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored, resolves it with this
        // class loader and calls SupplyLogData.CREATOR. A null data field comes back as null.
        data = in.readParcelable(SupplyLogData.class.getClassLoader());
    }

    public SupplyLogData getData() {
        return data;
    }

    public void setData(SupplyLogData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags through so the nested SupplyLogData is written with the same flags.
        dest.writeParcelable(data, flags);
    }
}
