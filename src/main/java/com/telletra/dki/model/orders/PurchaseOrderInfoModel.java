/*
 * Holds a list of Data records together with a success flag, an error code and a message, as an
 * Android Parcelable. writeToParcel sends the list and then three type-tagged values, and the
 * Parcel constructor reads them back in the same order.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderInfoModel implements Parcelable
{
    /**
     * The field shares its name with the type Data. Inside this class, the bare name Data used as
     * a value refers to this list.
     */
    private List<Data> Data = null;
    private Boolean IsSuccess;
    private Integer ErrorCode;
    private Object message;

    public PurchaseOrderInfoModel()
    {
    }

    public static final Creator<PurchaseOrderInfoModel> CREATOR = new Creator<PurchaseOrderInfoModel>()
    {
        public PurchaseOrderInfoModel createFromParcel(Parcel in)
        {
            return new PurchaseOrderInfoModel(in);
        }

        public PurchaseOrderInfoModel[] newArray(int size)
        {
            return new PurchaseOrderInfoModel[size];
        }
    };

    protected PurchaseOrderInfoModel(Parcel in)
    {
        // readList appends to an existing list, so an empty list is created first. A list written
        // as null arrives here with no items, so it comes back as an empty list rather than null.
        Data = new ArrayList<>();
        // The fully qualified name points to the Data type rather than to the field of the same
        // name. That type's class loader lets readList find its CREATOR.
        in.readList(Data, com.telletra.dki.model.orders.Data.class.getClassLoader());
        IsSuccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ErrorCode = (Integer) in.readValue(Integer.class.getClassLoader());
        // readValue restores whatever type tag writeValue stored, so message comes back as the
        // same kind of object.
        message = in.readValue(Object.class.getClassLoader());
    }

    public List<Data> getData()
    {
        return Data;
    }

    public void setData(List<Data> data)
    {
        Data = data;
    }

    public Boolean getIsSuccess()
    {
        return IsSuccess;
    }

    public void setIsSuccess(Boolean isSuccess)
    {
        IsSuccess = isSuccess;
    }

    public Integer getErrorCode()
    {
        return ErrorCode;
    }

    public void setErrorCode(Integer errorCode)
    {
        ErrorCode = errorCode;
    }

    public Object getMessage()
    {
        return message;
    }

    public void setMessage(Object message)
    {
        this.message = message;
    }

    @Override

    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(Data);
        dest.writeValue(IsSuccess);
        dest.writeValue(ErrorCode);
        // message is declared as Object, so it must hold a type that Parcel.writeValue can handle,
        // or writing fails at run time.
        dest.writeValue(message);
    }
}
