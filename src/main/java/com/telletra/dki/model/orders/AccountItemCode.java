/*
 * Models an account item code that Gson fills from JSON and that can pass between Android
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: id, name, then a null flag followed by the job type when present.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountItemCode implements Parcelable
{

    @SerializedName("AccountItemCodeID")
    @Expose
    private int accountItemCodeID;
    @SerializedName("AICName")
    @Expose
    private String aICName;
    /**
     * This is an Integer rather than an int, so a missing JSON key leaves it null, and the parcel
     * code keeps that null apart from zero.
     */
    @SerializedName("JobTypeID")
    @Expose
    private Integer jobTypeId;

    /**
     * Android finds this field by reflection to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<AccountItemCode> CREATOR = new Creator<AccountItemCode>()
    {
        public AccountItemCode createFromParcel(Parcel in)
        {
            return new AccountItemCode(in);
        }

        public AccountItemCode[] newArray(int size)
        {
            return new AccountItemCode[size];
        }
    };

    /**
     * A Parcel carries no field names, so the reads must follow writeToParcel step for step. If
     * they are reordered, later fields are read from the wrong bytes.
     */
    protected AccountItemCode(Parcel in)
    {
        accountItemCodeID = in.readInt();
        aICName = in.readString();
        // A zero flag byte means no int follows. For example, a null job type is written as byte
        // 0, while a job type of 7 is written as byte 1 followed by int 7.
        if (in.readByte() == 0)
        {
            jobTypeId = null;
        } else
        {
            jobTypeId = in.readInt();
        }
    }

    public AccountItemCode()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(accountItemCodeID);
        dest.writeString(aICName);
        if (jobTypeId == null)
        {
            dest.writeByte((byte) 0);
        } else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(jobTypeId);
        }
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    public int getAccountItemCodeID()
    {
        return accountItemCodeID;
    }

    public void setAccountItemCodeID(int accountItemCodeID)
    {
        this.accountItemCodeID = accountItemCodeID;
    }

    public String getaICName()
    {
        return aICName;
    }

    public void setaICName(String aICName)
    {
        this.aICName = aICName;
    }

    public Integer getJobTypeId()
    {
        return jobTypeId;
    }

    public void setJobTypeId(Integer jobTypeId)
    {
        this.jobTypeId = jobTypeId;
    }

}
