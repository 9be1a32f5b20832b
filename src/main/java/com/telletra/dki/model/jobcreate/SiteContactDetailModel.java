/*
 * Holds one site contact's name, relation and phone number. Gson fills them from the ContactName,
 * ContactRelation and ContactPhone JSON keys, or the public constructor sets them directly.
 * Instances cross Android component boundaries as Parcelables: writeToParcel emits the three
 * strings and CREATOR rebuilds them through the protected Parcel constructor, so both must keep
 * the same order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteContactDetailModel implements Parcelable {

    @SerializedName("ContactName")
    @Expose
    private String contactName;
    @SerializedName("ContactRelation")
    @Expose
    private String contactRelation;
    @SerializedName("ContactPhone")
    @Expose
    private String contactPhone;

    /**
     * Reads name, then relation, then phone, matching writeToParcel. A Parcel stores no field
     * names, so swapping two reads would silently put the phone number into the relation field.
     */
    protected SiteContactDetailModel(Parcel in) {
        contactName = in.readString();
        contactRelation = in.readString();
        contactPhone = in.readString();
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactRelation() {
        return contactRelation;
    }

    public void setContactRelation(String contactRelation) {
        this.contactRelation = contactRelation;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public SiteContactDetailModel(String contactName, String contactRelation, String contactPhone) {
        this.contactName = contactName;
        this.contactRelation = contactRelation;
        this.contactPhone = contactPhone;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactRelation);
        dest.writeString(contactPhone);
    }

    public static final Creator<SiteContactDetailModel> CREATOR = new Creator<SiteContactDetailModel>() {
        @Override
        public SiteContactDetailModel createFromParcel(Parcel in) {
            return new SiteContactDetailModel(in);
        }

        @Override
        public SiteContactDetailModel[] newArray(int size) {
            return new SiteContactDetailModel[size];
        }
    };

}
