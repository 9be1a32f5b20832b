/*
 * Wraps a single purchase order, read from the JSON key "Data", in the shared response envelope,
 * and passes it between Android components as a Parcelable. Only that one nested object goes
 * through the Parcel.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrderResponseModel extends BaseResponse implements Parcelable
{

    @SerializedName("Data")
    @Expose
    private PurchaseOrderDataModel data;

    public PurchaseOrderResponseModel() {
    }

    protected PurchaseOrderResponseModel(Parcel in) {
        // readParcelable uses PurchaseOrderDataModel's class loader to find the class named in the
        // stream. A null written by writeParcelable reads back as null.
        data = in.readParcelable(PurchaseOrderDataModel.class.getClassLoader());
    }

    public static final Creator<PurchaseOrderResponseModel> CREATOR = new Creator<PurchaseOrderResponseModel>() {
        @Override
        public PurchaseOrderResponseModel createFromParcel(Parcel in) {
            return new PurchaseOrderResponseModel(in);
        }

        @Override
        public PurchaseOrderResponseModel[] newArray(int size) {
            return new PurchaseOrderResponseModel[size];
        }
    };

    public PurchaseOrderDataModel getData()
    {
        return data;
    }

    public void setData(PurchaseOrderDataModel data)
    {
        this.data = data;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable stores the class name before the object's contents, which lets
        // readParcelable rebuild the right type. The flags are passed on to the nested write.
        dest.writeParcelable(data, flags);
    }
}
