/*
 * Holds one contact's name, email, phone, cell and two extensions. Gson serializes them under the
 * capitalized JSON keys, and the object moves between Android components as a Parcelable. An
 * instance comes either from a Contact, which supplies all six values, or from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor must keep the same field order, because Parcel
 * values are read back by position.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.jobcontacts.Contact;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactAdditional implements Parcelable {
    @SerializedName("ContactName")
    @Expose
    private String contactName;
    @SerializedName("ContactPhone")
    @Expose
    private String contactPhone;
    @SerializedName("ContactCell")
    @Expose
    private String contactCell;
    @SerializedName("ContactEmail")
    @Expose
    private String contactEmail;
    @SerializedName("ContactPhoneExt")
    @Expose
    private String contactPhoneExt;
    @SerializedName("ContactCellExt")
    @Expose
    private String contactCellExt;

    /**
     * Reads the six strings in the order writeToParcel writes them: name, email, phone, cell,
     * phone extension, cell extension. This differs from the field declaration order, so adding or
     * moving a field means changing both methods together, or values land in the wrong fields.
     */
    protected ContactAdditional(Parcel in) {
        contactName = in.readString();
        contactEmail = in.readString();
        contactPhone = in.readString();
        contactCell = in.readString();
        contactPhoneExt = in.readString();
        contactCellExt = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<ContactAdditional> CREATOR = new Creator<ContactAdditional>() {
        @Override
        public ContactAdditional createFromParcel(Parcel in) {
            return new ContactAdditional(in);
        }

        @Override
        public ContactAdditional[] newArray(int size) {
            return new ContactAdditional[size];
        }
    };

    /**
     * Takes the current values from contact, which must not be null; later setter calls on either
     * object do not change the other. getExtension becomes the phone extension and
     * getCellExtension the cell extension.
     */
    public ContactAdditional(Contact contact) {
        this.contactName = contact.getName();
        this.contactEmail = contact.getEmail();
        this.contactPhone = contact.getPhone();
        this.contactCell = contact.getCell();
        this.contactPhoneExt = contact.getExtension();
        this.contactCellExt = contact.getCellExtension();
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactCell() {
        return contactCell;
    }

    public void setContactCell(String contactCell) {
        this.contactCell = contactCell;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhoneExt() {
        return contactPhoneExt;
    }

    public void setContactPhoneExt(String contactPhoneExt) {
        this.contactPhoneExt = contactPhoneExt;
    }

    public String getContactCellExt() {
        return contactCellExt;
    }

    public void setContactCellExt(String contactCellExt) {
        this.contactCellExt = contactCellExt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactEmail);
        dest.writeString(contactPhone);
        dest.writeString(contactCell);
        dest.writeString(contactPhoneExt);
        dest.writeString(contactCellExt);
    }
}
