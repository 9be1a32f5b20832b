/*
 * Holds an account item code record with an id, a job type, a name and a description, as an
 * Android Parcelable. Each field is written with writeValue and read back with readValue in the
 * same order. That method stores a type tag with each value, so nulls need no separate flag.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

public class Data implements Parcelable
{
    private Integer AccountItemCodeID;
    private Integer JobTypeID;
    private String AICName;

    /**
     * The read order is id, job type, name, then description, matching writeToParcel exactly, even
     * though AICDesc is declared further down the class.
     */
    protected Data(Parcel in)
    {
        // readValue returns null when a null was written, so an absent id stays null instead of
        // turning into 0.
        AccountItemCodeID = (Integer) in.readValue(Integer.class.getClassLoader());
        JobTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        AICName = (String) in.readValue(String.class.getClassLoader());
        AICDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<Data> CREATOR = new Creator<Data>()
    {
        @Override
        public Data createFromParcel(Parcel in)
        {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size)
        {
            return new Data[size];
        }
    };

    public Data()
    {

    }

    /**
     * Field declaration order has no effect on the parcel layout. Only the order of the writeValue
     * and readValue calls matters.
     */
    private String AICDesc;

    public Integer getAccountItemCodeID()
    {
        return AccountItemCodeID;
    }

    public void setAccountItemCodeID(Integer accountItemCodeID)
    {
        AccountItemCodeID = accountItemCodeID;
    }

    public Integer getJobTypeID()
    {
        return JobTypeID;
    }

    public void setJobTypeID(Integer jobTypeID)
    {
        JobTypeID = jobTypeID;
    }


    public String getAICName()
    {
        return AICName;
    }

    public void setAICName(String aICName)
    {
        this.AICName = aICName;
    }

    public String getAICDesc()
    {
        return AICDesc;
    }

    public void setAICDesc(String aICDesc)
    {
        this.AICDesc = aICDesc;
    }

    @Override

    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each writeValue call adds a type tag before the value, so the four calls here pair
        // one-to-one with the four readValue calls in the constructor.
        dest.writeValue(AccountItemCodeID);
        dest.writeValue(JobTypeID);
        dest.writeValue(AICName);
        dest.writeValue(AICDesc);
    }
}
