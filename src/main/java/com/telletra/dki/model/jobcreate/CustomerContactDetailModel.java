/*
 * Carries one phone entry for a customer contact: an integer contact type, the number and its
 * extension. It is used by Gson under the ContactType, ContactPhone and Extention keys and by
 * Parcel transfer between Android components.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerContactDetailModel implements Parcelable {
    /**
     * A plain int with no range check here; whatever value is set is serialized and parceled
     * unchanged.
     */
    @SerializedName("ContactType")
    @Expose
    private int contactType;
    @SerializedName("ContactPhone")
    @Expose
    private String contactPhone;
    @SerializedName("Extention")
    @Expose
    private String extention;

    /**
     * Reads type, phone, then extension, matching the write order in writeToParcel. The int comes
     * first, so reordering either side would read the int out of string data.
     */
    protected CustomerContactDetailModel(Parcel in) {
        contactType = in.readInt();
        contactPhone = in.readString();
        extention = in.readString();
    }

    public static final Creator<CustomerContactDetailModel> CREATOR = new Creator<CustomerContactDetailModel>() {
        @Override
        public CustomerContactDetailModel createFromParcel(Parcel in) {
            return new CustomerContactDetailModel(in);
        }

        @Override
        public CustomerContactDetailModel[] newArray(int size) {
            return new CustomerContactDetailModel[size];
        }
    };

    public CustomerContactDetailModel(int contactType, String contactPhone, String extention) {
        this.contactType = contactType;
        this.contactPhone = contactPhone;
        this.extention = extention;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getExtention() {
        return extention;
    }

    public void setExtention(String extention) {
        this.extention = extention;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int type before the two strings; keep this in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactType);
        dest.writeString(contactPhone);
        dest.writeString(extention);
    }
}
