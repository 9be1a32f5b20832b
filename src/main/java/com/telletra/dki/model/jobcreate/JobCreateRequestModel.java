/*
 * Holds the data for a job-creation request, grouped as customer, loss site, job information, loss
 * information, accounting and staff assignment, with each field mapped to a JSON key by Gson's
 * @SerializedName and marked @Expose. It also implements Parcelable so an instance can be handed
 * between Android components. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor reads them back in exactly that order. A field that is added, removed or moved must
 * change at the same position in both methods. Nested contact lists go through their own CREATORs,
 * and the Integer id lists go through writeList and readList.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JobCreateRequestModel implements Parcelable {


    //region Customer
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("CustomerAddress")
    @Expose
    private String customerAddress;
    @SerializedName("CustomerAddressUnit")
    @Expose
    private String customerAddressUnit;
    @SerializedName("CustomerCity")
    @Expose
    private String customerCity;
    @SerializedName("CustomerPostalCode")
    @Expose
    private String customerPostalCode;
    @SerializedName("CustomerEmail")
    @Expose
    private String customerEmail;
    /**
     * Country and province are primitive ids, so an unset value reads as 0 rather than null, and
     * each is written to the Parcel with writeInt.
     */
    @SerializedName("CustomerCountry")
    @Expose
    private int customerCountry;
    @SerializedName("CustomerProvince")
    @Expose
    private int customerProvince;
    /**
     * Starts null. writeTypedList writes a -1 marker for a null list and createTypedArrayList
     * turns that marker back into null, so null survives a Parcel round trip for the typed contact
     * lists.
     */
    @SerializedName("CustomerContactDetails")
    @Expose
    private List<CustomerContactDetailModel> customerContactDetails = null;
    /**
     * Items are rebuilt with ContactAdditional.CREATOR on read, so the element type here and the
     * CREATOR passed in the Parcel constructor must stay in step.
     */
    @SerializedName("AdditionalInsContacts")
    @Expose
    private List<ContactAdditional> additionalInsContacts = null;

    //endregion


    //region Site

    @SerializedName("LossAddress")
    @Expose
    private String lossAddress;
    @SerializedName("LossAddressUnit")
    @Expose
    private String lossAddressUnit;
    @SerializedName("LossCity")
    @Expose
    private String lossCity;
    @SerializedName("LossPostalCode")
    @Expose
    private String lossPostalCode;
    @SerializedName("LossCountry")
    @Expose
    private int lossCountry;
    @SerializedName("LossProvince")
    @Expose
    private int lossProvince;
    /**
     * Gets the same null handling as the customer contact list and is read back with
     * SiteContactDetailModel.CREATOR.
     */
    @SerializedName("SiteContactDetails")
    @Expose
    private List<SiteContactDetailModel> siteContactDetails = null;

    //endregion

    //region JobInformation
    @SerializedName("ClaimNumber")
    @Expose
    private String claimNumber;
    /**
     * Dates here and in dateContacted and dateOfLoss are plain strings, passed as given into JSON
     * and the Parcel with no parsing or format check.
     */
    @SerializedName("DateRecieved")
    @Expose
    private String dateRecieved;
    @SerializedName("RecievedFrom")
    @Expose
    private int recievedFrom;
    @SerializedName("JobSize")
    @Expose
    private int jobSize;
    @SerializedName("TypeOfWork")
    @Expose
    private int typeOfWork;
    @SerializedName("CATCode")
    @Expose
    private String cATCode;
    @SerializedName("DateContacted")
    @Expose
    private String dateContacted;


    //endregion

    //region Loss Information

    @SerializedName("DateOfLoss")
    @Expose
    private String dateOfLoss;
    @SerializedName("TypeOfLoss")
    @Expose
    private int typeOfLoss;
    @SerializedName("CauseOfLoss")
    @Expose
    private String causeOfLoss;
    @SerializedName("LossDescription")
    @Expose
    private String lossDescription;
    @SerializedName("MemberLocationID")
    @Expose
    private int memberLocationID;

    //endregion

    //region Accounting
    @SerializedName("AccountingCustomerType")
    @Expose
    private Integer accountingCustomerType;
    /**
     * Both accounting fields are boxed Integers, so unlike the int fields they can be null. They
     * go through writeValue and readValue, which carry a null across a round trip.
     */
    @SerializedName("AccountingCustomerName")
    @Expose
    private Integer accountingCustomerName;

    //endregion

    //region WhoWhat

    @SerializedName("JobTypes")
    @Expose
    private List<Integer> jobTypes = null;

    /**
     * These three lists and jobTypes hold plain Integer ids and start null. They are parceled with
     * writeList and read into freshly created lists, so after a round trip each comes back as a
     * non-null list even when null was written.
     */
    @SerializedName("ProjectManagers")
    @Expose
    private List<Integer> projectManagers = null;
    @SerializedName("PMAssistants")
    @Expose
    private List<Integer> pMAssistants = null;
    @SerializedName("Technicians")
    @Expose
    private List<Integer> technicians = null;


    //endregion

    public JobCreateRequestModel() {
    }

    /**
     * Rebuilds the model by reading each field in the order writeToParcel wrote it. The reads are
     * positional, so two adjacent strings swapped in one method would not fail but would land in
     * each other's fields.
     */
    protected JobCreateRequestModel(Parcel in) {
        customerName = in.readString();
        customerAddress = in.readString();
        customerAddressUnit = in.readString();
        customerCity = in.readString();
        customerPostalCode = in.readString();
        customerEmail = in.readString();
        customerCountry = in.readInt();
        customerProvince = in.readInt();
        // Returns null when the written list was null, otherwise a new list of items built by the
        // nested CREATOR.
        customerContactDetails = in.createTypedArrayList(CustomerContactDetailModel.CREATOR);
        additionalInsContacts = in.createTypedArrayList(ContactAdditional.CREATOR);
        lossAddress = in.readString();
        lossAddressUnit = in.readString();
        lossCity = in.readString();
        lossPostalCode = in.readString();
        lossCountry = in.readInt();
        lossProvince = in.readInt();
        siteContactDetails = in.createTypedArrayList(SiteContactDetailModel.CREATOR);
        claimNumber = in.readString();
        dateRecieved = in.readString();
        recievedFrom = in.readInt();
        jobSize = in.readInt();
        typeOfWork = in.readInt();
        cATCode = in.readString();
        dateContacted = in.readString();
        dateOfLoss = in.readString();
        typeOfLoss = in.readInt();
        causeOfLoss = in.readString();
        lossDescription = in.readString();
        memberLocationID = in.readInt();
        // The cast holds because writeToParcel only ever puts an Integer or null in these two
        // slots, and a written null comes back as null.
        accountingCustomerType = (Integer) in.readValue(Integer.class.getClassLoader());
        accountingCustomerName = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList adds into the given list, so it must exist first
        jobTypes = new ArrayList<>();
        // The Integer class loader lets readList rebuild each boxed element, and the elements are
        // appended to the list created just above.
        in.readList(jobTypes, Integer.class.getClassLoader());
        projectManagers = new ArrayList<>();
        in.readList(projectManagers, Integer.class.getClassLoader());
        pMAssistants = new ArrayList<>();
        in.readList(pMAssistants, Integer.class.getClassLoader());
        technicians = new ArrayList<>();
        in.readList(technicians, Integer.class.getClassLoader());

    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray when it
     * needs a typed array. newArray returns an array of nulls of the given size.
     */
    public static final Creator<JobCreateRequestModel> CREATOR = new Creator<JobCreateRequestModel>() {
        @Override
        public JobCreateRequestModel createFromParcel(Parcel in) {
            return new JobCreateRequestModel(in);
        }

        @Override
        public JobCreateRequestModel[] newArray(int size) {
            return new JobCreateRequestModel[size];
        }
    };

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerAddressUnit() {
        return customerAddressUnit;
    }

    public void setCustomerAddressUnit(String customerAddressUnit) {
        this.customerAddressUnit = customerAddressUnit;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerPostalCode() {
        return customerPostalCode;
    }

    public void setCustomerPostalCode(String customerPostalCode) {
        this.customerPostalCode = customerPostalCode;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public int getCustomerCountry() {
        return customerCountry;
    }

    public void setCustomerCountry(int customerCountry) {
        this.customerCountry = customerCountry;
    }

    public int getCustomerProvince() {
        return customerProvince;
    }

    public void setCustomerProvince(int customerProvince) {
        this.customerProvince = customerProvince;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this request.
     */
    public List<CustomerContactDetailModel> getCustomerContactDetails() {
        return customerContactDetails;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here and in
     * whatever is serialized from this model.
     */
    public void setCustomerContactDetails(List<CustomerContactDetailModel> customerContactDetails) {
        this.customerContactDetails = customerContactDetails;
    }

    public List<ContactAdditional> getAdditionalInsContacts() {
        return additionalInsContacts;
    }

    public void setAdditionalInsContacts(List<ContactAdditional> additionalInsContacts) {
        this.additionalInsContacts = additionalInsContacts;
    }

    public String getLossAddress() {
        return lossAddress;
    }

    public void setLossAddress(String lossAddress) {
        this.lossAddress = lossAddress;
    }

    public String getLossAddressUnit() {
        return lossAddressUnit;
    }

    public void setLossAddressUnit(String lossAddressUnit) {
        this.lossAddressUnit = lossAddressUnit;
    }

    public String getLossCity() {
        return lossCity;
    }

    public void setLossCity(String lossCity) {
        this.lossCity = lossCity;
    }

    public String getLossPostalCode() {
        return lossPostalCode;
    }

    public void setLossPostalCode(String lossPostalCode) {
        this.lossPostalCode = lossPostalCode;
    }

    public int getLossCountry() {
        return lossCountry;
    }

    public void setLossCountry(int lossCountry) {
        this.lossCountry = lossCountry;
    }

    public int getLossProvince() {
        return lossProvince;
    }

    public void setLossProvince(int lossProvince) {
        this.lossProvince = lossProvince;
    }

    public List<SiteContactDetailModel> getSiteContactDetails() {
        return siteContactDetails;
    }

    public void setSiteContactDetails(List<SiteContactDetailModel> siteContactDetails) {
        this.siteContactDetails = siteContactDetails;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getDateRecieved() {
        return dateRecieved;
    }

    public void setDateRecieved(String dateRecieved) {
        this.dateRecieved = dateRecieved;
    }

    public int getRecievedFrom() {
        return recievedFrom;
    }

    public void setRecievedFrom(int recievedFrom) {
        this.recievedFrom = recievedFrom;
    }

    public int getJobSize() {
        return jobSize;
    }

    public void setJobSize(int jobSize) {
        this.jobSize = jobSize;
    }

    public int getTypeOfWork() {
        return typeOfWork;
    }

    public void setTypeOfWork(int typeOfWork) {
        this.typeOfWork = typeOfWork;
    }

    public String getcATCode() {
        return cATCode;
    }

    public void setcATCode(String cATCode) {
        this.cATCode = cATCode;
    }

    public String getDateContacted() {
        return dateContacted;
    }

    public void setDateContacted(String dateContacted) {
        this.dateContacted = dateContacted;
    }

    public String getDateOfLoss() {
        return dateOfLoss;
    }

    public void setDateOfLoss(String dateOfLoss) {
        this.dateOfLoss = dateOfLoss;
    }

    public int getTypeOfLoss() {
        return typeOfLoss;
    }

    public void setTypeOfLoss(int typeOfLoss) {
        this.typeOfLoss = typeOfLoss;
    }

    public String getCauseOfLoss() {
        return causeOfLoss;
    }

    public void setCauseOfLoss(String causeOfLoss) {
        this.causeOfLoss = causeOfLoss;
    }

    public String getLossDescription() {
        return lossDescription;
    }

    public void setLossDescription(String lossDescription) {
        this.lossDescription = lossDescription;
    }

    public int getMemberLocationID() {
        return memberLocationID;
    }

    public void setMemberLocationID(int memberLocationID) {
        this.memberLocationID = memberLocationID;
    }

    public Integer getAccountingCustomerType() {
        return accountingCustomerType;
    }

    public void setAccountingCustomerType(Integer accountingCustomerType) {
        this.accountingCustomerType = accountingCustomerType;
    }

    public Integer getAccountingCustomerName() {
        return accountingCustomerName;
    }

    public void setAccountingCustomerName(Integer accountingCustomerName) {
        this.accountingCustomerName = accountingCustomerName;
    }

    public List<Integer> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<Integer> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public List<Integer> getProjectManagers() {
        return projectManagers;
    }

    public void setProjectManagers(List<Integer> projectManagers) {
        this.projectManagers = projectManagers;
    }

    public List<Integer> getpMAssistants() {
        return pMAssistants;
    }

    public void setpMAssistants(List<Integer> pMAssistants) {
        this.pMAssistants = pMAssistants;
    }

    public List<Integer> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<Integer> technicians) {
        this.technicians = technicians;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerName);
        dest.writeString(customerAddress);
        dest.writeString(customerAddressUnit);
        dest.writeString(customerCity);
        dest.writeString(customerPostalCode);
        dest.writeString(customerEmail);
        dest.writeInt(customerCountry);
        dest.writeInt(customerProvince);
        // A null list is written as a -1 length marker, which createTypedArrayList reads back as
        // null.
        dest.writeTypedList(customerContactDetails);
        dest.writeTypedList(additionalInsContacts);
        dest.writeString(lossAddress);
        dest.writeString(lossAddressUnit);
        dest.writeString(lossCity);
        dest.writeString(lossPostalCode);
        dest.writeInt(lossCountry);
        dest.writeInt(lossProvince);
        dest.writeTypedList(siteContactDetails);
        dest.writeString(claimNumber);
        dest.writeString(dateRecieved);
        dest.writeInt(recievedFrom);
        dest.writeInt(jobSize);
        dest.writeInt(typeOfWork);
        dest.writeString(cATCode);
        dest.writeString(dateContacted);
        dest.writeString(dateOfLoss);
        dest.writeInt(typeOfLoss);
        dest.writeString(causeOfLoss);
        dest.writeString(lossDescription);
        dest.writeInt(memberLocationID);
        // writeValue tags the value with its type, which lets a null Integer be written and read
        // back as null.
        dest.writeValue(accountingCustomerType);
        dest.writeValue(accountingCustomerName);
        // writeList writes a type tag for each element, and a null list writes only a -1 length.
        dest.writeList(jobTypes);
        dest.writeList(projectManagers);
        dest.writeList(pMAssistants);
        dest.writeList(technicians);

    }
}
