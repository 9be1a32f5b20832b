/*
 * Describes an employee that can be assigned, with a selection flag, transferable both as an
 * Android Parcelable and through Java serialization. The Parcel form is written and read in one
 * fixed sequence: name, a null flag with the optional id, full name, then the selection flag as a
 * byte.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignedEmployeeInfo implements Parcelable, Serializable
{

    /**
     * These fields have no serialization annotations, so any mapping by field name sees these
     * capitalized names exactly as written.
     */
    private String UserName;
    private Integer UserID;
    private String UserFullName;
    /**
     * This flag is not transient, so it travels through both Parcel and Java serialization
     * together with the other fields.
     */
    private boolean isSelected;

    public static final Creator<AssignedEmployeeInfo> CREATOR = new Creator<AssignedEmployeeInfo>()
    {
        public AssignedEmployeeInfo createFromParcel(Parcel in)
        {
            return new AssignedEmployeeInfo(in);
        }

        public AssignedEmployeeInfo[] newArray(int size)
        {
            return new AssignedEmployeeInfo[size];
        }
    };

    /**
     * The reads must mirror writeToParcel exactly, because the Parcel holds only values in
     * sequence.
     */
    protected AssignedEmployeeInfo(Parcel in)
    {
        UserName = in.readString();
        // Flag byte 0 means the id was null and no int follows. Flag byte 1 means an int follows,
        // so a null id comes back as null rather than 0.
        if (in.readByte() == 0)
        {
            UserID = null;
        } else
        {
            UserID = in.readInt();
        }
        UserFullName = in.readString();
        // A boolean is stored as a byte, and any nonzero byte reads back as true.
        isSelected = in.readByte() != 0;
    }

    public AssignedEmployeeInfo()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(UserName);
        if (UserID == null)
        {
            dest.writeByte((byte) 0);
        } else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(UserID);
        }
        dest.writeString(UserFullName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public Integer getUserID()
    {
        return UserID;
    }

    public void setUserID(Integer userID)
    {
        UserID = userID;
    }

    public String getUserFullName()
    {
        return UserFullName;
    }

    public void setUserFullName(String userFullName)
    {
        UserFullName = userFullName;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

}
