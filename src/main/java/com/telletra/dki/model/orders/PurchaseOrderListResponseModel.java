/*
 * Wraps a list of purchase orders, read from the JSON key "Data", in the shared response envelope,
 * and passes it between Android components as a Parcelable. Only the data list is written to and
 * read from the Parcel, as a typed list built with PurchaseOrderDataModel.CREATOR.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseOrderListResponseModel extends BaseResponse implements Parcelable
{

    @SerializedName("Data")
    @Expose
    private List<PurchaseOrderDataModel> data = null;

    /**
     * createTypedArrayList returns null when writeTypedList was given null, so a null list stays
     * null after the round trip.
     */
    protected PurchaseOrderListResponseModel(Parcel in)
    {
        data = in.createTypedArrayList(PurchaseOrderDataModel.CREATOR);
    }

    public static final Creator<PurchaseOrderListResponseModel> CREATOR = new Creator<PurchaseOrderListResponseModel>()
    {
        @Override
        public PurchaseOrderListResponseModel createFromParcel(Parcel in)
        {
            return new PurchaseOrderListResponseModel(in);
        }

        @Override
        public PurchaseOrderListResponseModel[] newArray(int size)
        {
            return new PurchaseOrderListResponseModel[size];
        }
    };

    public List<PurchaseOrderDataModel> getData()
    {
        return data;
    }

    public void setData(List<PurchaseOrderDataModel> data)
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
        // writeTypedList stores only element contents, with no class names, so the reader must use
        // the same element CREATOR.
        dest.writeTypedList(data);
    }
}
