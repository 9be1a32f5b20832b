/*
 * Holds one job contact as Gson reads it from the server's JSON, where each annotated field maps
 * to the key in its SerializedName, and as Android passes it between components through a Parcel.
 * The Parcel constructor and writeToParcel are a matched pair that walk the fields in the same
 * order, packing each boolean into one byte and writing the contact method list as a typed list.
 * The server id, the local row id and the isUpdated flag together record whether a contact is new,
 * stored, or changed on the device. clone gives a separate object that still shares the contact
 * method list.
 */
package com.telletra.dki.model.jobcontacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.orders.ContactMethod;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A contact of a job: name, phone numbers, e-mail, address, type and category. Parcelable so the
 * job (JobsData) and the contact lists can travel in bundles; ParentModel extends it as a row of
 * the expandable contact list. Cloneable so a contact can outlive its removal from a list.
 */
public class Contact implements Parcelable, Cloneable {

    /**
     * 0 for a contact made on the device that the server has not saved yet.
     */
    @SerializedName("ContactID")
    @Expose
    private int contactID;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * Type of person (1 = the type the job details contact list shows).
     */
    @SerializedName("ContactType")
    @Expose
    private int contactType;
    /**
     * Groups the claim contacts (insurer, adjuster, ...).
     */
    @SerializedName("ContactCategory")
    @Expose
    private int contactCategory;
    @SerializedName("Company")
    @Expose
    private String company;
    @SerializedName("Relation")
    @Expose
    private String relation;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Extension")
    @Expose
    private String extension;
    @SerializedName("Cell")
    @Expose
    private String cell;
    @SerializedName("CellExtension")
    @Expose
    private String cellExtension;
    @SerializedName("Work")
    @Expose
    private String work;
    @SerializedName("Fax")
    @Expose
    private String fax;
    @SerializedName("Pager")
    @Expose
    private String pager;
    @SerializedName("AddressType")
    @Expose
    private String addressType;
    @SerializedName("Street1")
    @Expose
    private String street1;
    @SerializedName("Street2")
    @Expose
    private String street2;
    @SerializedName("Street3")
    @Expose
    private String street3;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("County")
    @Expose
    private String county;
    /**
     * Province id, not a name.
     */
    @SerializedName("Province")
    @Expose
    private int province;
    @SerializedName("Postal")
    @Expose
    private String postal;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("PrimaryContact")
    @Expose
    private boolean primaryContact;
    /**
     * Stays null by this initializer, and also when Gson reads a reply with no ContactMethods key.
     * The parcel keeps that null, because writeTypedList writes a marker for a null list that
     * createTypedArrayList turns back into null rather than an empty list.
     */
    @SerializedName("ContactMethods")
    @Expose
    private List<ContactMethod> contactMethods = null;
    /**
     * Local row id (_id) once the contact is stored on the device.
     */
    @SerializedName("DBId")
    @Expose
    private int dbID;
    /**
     * Local flag: the stored contact was changed on the device and waits to be sent.
     */
    private boolean isUpdated;

    /**
     * Gson uses this constructor and then fills the fields from JSON. Anything the reply leaves
     * out keeps its default, so a missing ContactID stays 0 and reads as an unsaved contact, and
     * missing strings stay null.
     */
    public Contact() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field moved on one side shifts every
     * later one.
     */
    protected Contact(Parcel in) {
        contactID = in.readInt();
        name = in.readString();
        email = in.readString();
        contactType = in.readInt();
        contactCategory = in.readInt();
        company = in.readString();
        relation = in.readString();
        phone = in.readString();
        extension = in.readString();
        cell = in.readString();
        cellExtension = in.readString();
        work = in.readString();
        fax = in.readString();
        pager = in.readString();
        addressType = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        street3 = in.readString();
        city = in.readString();
        county = in.readString();
        // Province is an int, so it is read with readInt between the county and postal strings.
        // Changing its type means changing this read and the matching write together.
        province = in.readInt();
        postal = in.readString();
        country = in.readString();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        primaryContact = in.readByte() != 0;
        // Each element is rebuilt with ContactMethod.CREATOR, so ContactMethod's own read and
        // write must also agree. A null list comes back null and an empty one comes back empty.
        contactMethods = in.createTypedArrayList(ContactMethod.CREATOR);
        dbID = in.readInt();
        // isUpdated is the only field without SerializedName or Expose, yet it is parceled, so the
        // local change flag survives being handed between screens.
        isUpdated = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactID);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(contactType);
        dest.writeInt(contactCategory);
        dest.writeString(company);
        dest.writeString(relation);
        dest.writeString(phone);
        dest.writeString(extension);
        dest.writeString(cell);
        dest.writeString(cellExtension);
        dest.writeString(work);
        dest.writeString(fax);
        dest.writeString(pager);
        dest.writeString(addressType);
        dest.writeString(street1);
        dest.writeString(street2);
        dest.writeString(street3);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeInt(province);
        dest.writeString(postal);
        dest.writeString(country);
        dest.writeByte((byte) (primaryContact ? 0x01 : 0x00));
        // A null list is written as a single length marker; a present list is written with its
        // size and then each element's own writeToParcel output.
        dest.writeTypedList(contactMethods);
        dest.writeInt(dbID);
        dest.writeByte((byte) (isUpdated ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when it unparcels a Contact, and
     * createFromParcel hands the parcel to the protected constructor above.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            // The returned array holds only nulls until the caller fills it.
            return new Contact[size];
        }
    };

    public int getContactID() {
        return contactID;
    }

    /**
     * ContactRequest creates a contact whose ContactID is 0 and updates any other. Storing the
     * server's id here after a save therefore turns the next send of this contact from a create
     * into an update.
     */
    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(int contactCategory) {
        this.contactCategory = contactCategory;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getCellExtension() {
        return cellExtension;
    }

    public void setCellExtension(String cellExtension) {
        this.cellExtension = cellExtension;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPager() {
        return pager;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(boolean primaryContact) {
        this.primaryContact = primaryContact;
    }

    /**
     * Returns the stored list itself, or null. Changes made through it also reach every clone of
     * this contact.
     */
    public List<ContactMethod> getContactMethods() {
        return contactMethods;
    }

    public void setContactMethods(List<ContactMethod> contactMethods) {
        this.contactMethods = contactMethods;
    }

    public int getDbID() {
        return dbID;
    }

    /**
     * Sets the local row id, which also goes out in the JSON under DBId.
     */
    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    /**
     * Within this class only the parcel constructor assigns this flag, and clone carries it over
     * unchanged.
     */
    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * Shallow copy of the same class (a ParentModel stays a ParentModel); the contact method list
     * is shared with the original.
     */
    @Override
    public Contact clone() {
        // super.clone copies every field value into a new object of the runtime class. Sharing the
        // immutable strings is harmless, but adding a ContactMethod to the copy's list also adds
        // it to the original's.
        try {
            return (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
