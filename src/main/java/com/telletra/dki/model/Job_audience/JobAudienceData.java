/*
 * Holds one audience entry (a name, an integer contact type and a work-order flag) that Gson fills
 * from the JSON keys Name, ContactType and WorkOrder, and that Android components can pass as a
 * Parcelable. The protected Parcel constructor must read the fields in the same order and types
 * that writeToParcel writes them: a string, an int, then one byte for the flag.
 */
package com.telletra.dki.model.Job_audience;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobAudienceData implements Parcelable {

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("ContactType")
    @Expose
    private int contactType;

    @SerializedName("WorkOrder")
    @Expose
    private boolean workorder;

    public JobAudienceData() {
    }

    protected JobAudienceData(Parcel in) {
        name = in.readString();
        contactType = in.readInt();
        // The flag travels as a byte, and any non-zero value reads back as true, so the 1 written
        // for true gives true and the 0 gives false.
        workorder = in.readByte() != 0;
    }

    public static final Creator<JobAudienceData> CREATOR = new Creator<JobAudienceData>() {
        @Override
        public JobAudienceData createFromParcel(Parcel in) {
            return new JobAudienceData(in);
        }

        @Override
        public JobAudienceData[] newArray(int size) {
            return new JobAudienceData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public boolean isWorkorder() {
        return workorder;
    }

    public void setWorkorder(boolean workorder) {
        this.workorder = workorder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(contactType);
        dest.writeByte((byte) (workorder ? 1 : 0));
    }

    @Override
    public String toString() {
        // Anything that renders this object through toString shows only the name, and a null name
        // yields null.
        return getName();
    }
}
