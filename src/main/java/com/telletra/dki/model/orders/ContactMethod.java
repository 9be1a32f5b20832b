/*
 * Represents one contact method with an id, a type, a name, a phone number with extension, and a
 * checked flag, carried as an Android Parcelable. writeToParcel and the Parcel constructor share
 * one field order. The two Integer fields each sit behind a presence byte, so null values survive
 * the round trip.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactMethod implements Parcelable
{

    /**
     * The Integer fields may be null. The strings go through writeString and readString, which
     * also preserve null.
     */
    private Integer ContactMethodID;
    private Integer MethodType;
    private String MethodName;
    private String Phone;
    private String Extension;
    private boolean isChecked;


    /**
     * The reads must follow writeToParcel's order exactly: id flag and value, type flag and value,
     * name, phone, extension, then the checked byte.
     */
    protected ContactMethod(Parcel in)
    {
        // A flag of 0 means no int was written. For example, a null id followed by type 2 is sent
        // as bytes 0, 1 and then the int 2.
        if (in.readByte() == 0)
        {
            ContactMethodID = null;
        } else
        {
            ContactMethodID = in.readInt();
        }
        if (in.readByte() == 0)
        {
            MethodType = null;
        } else
        {
            MethodType = in.readInt();
        }
        MethodName = in.readString();
        Phone = in.readString();
        Extension = in.readString();
        isChecked = in.readByte() != 0;
    }

    public ContactMethod()
    {

    }

    /**
     * This field must keep the name CREATOR and stay public and static, so the Android framework
     * can find it when it unpacks ContactMethod objects.
     */
    public static final Parcelable.Creator<ContactMethod> CREATOR = new Parcelable.Creator<ContactMethod>()
    {
        @Override
        public ContactMethod createFromParcel(Parcel in)
        {
            return new ContactMethod(in);
        }

        @Override
        public ContactMethod[] newArray(int size)
        {
            return new ContactMethod[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writing the presence byte before the value lets the constructor decide whether to read
        // an int. This keeps null apart from 0.
        if (ContactMethodID == null)
        {
            dest.writeByte((byte) 0);
        } else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(ContactMethodID);
        }
        if (MethodType == null)
        {
            dest.writeByte((byte) 0);
        } else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(MethodType);
        }
        dest.writeString(MethodName);
        dest.writeString(Phone);
        dest.writeString(Extension);
        // The checked flag becomes 1 or 0. It is written last, so it must also be read last.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public Integer getContactMethodID()
    {
        return ContactMethodID;
    }

    public void setContactMethodID(Integer contactMethodID)
    {
        ContactMethodID = contactMethodID;
    }

    public Integer getMethodType()
    {
        return MethodType;
    }

    public void setMethodType(Integer methodType)
    {
        MethodType = methodType;
    }

    public String getMethodName()
    {
        return MethodName;
    }

    public void setMethodName(String methodName)
    {
        MethodName = methodName;
    }

    public String getPhone()
    {
        return Phone;
    }

    public void setPhone(String phone)
    {
        Phone = phone;
    }

    public String getExtension()
    {
        return Extension;
    }

    public void setExtension(String extension)
    {
        Extension = extension;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

}
