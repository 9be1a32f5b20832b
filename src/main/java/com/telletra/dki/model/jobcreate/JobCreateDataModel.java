/*
 * Bundles eight collections used for job creation: job types, received-from sources, job sizes,
 * types of work, accounting customer info, internal staff, member locations and loss types. Gson
 * fills the lists from the named JSON arrays and leaves any missing array null. The whole object
 * crosses Android components as a Parcelable. Each list is parceled with its element type's
 * CREATOR and internalStaff as a nested Parcelable, in one fixed order shared by writeToParcel and
 * the Parcel constructor.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobCreateDataModel implements Parcelable {
    @SerializedName("JobType")
    @Expose
    private List<JobType> jobType = null;
    @SerializedName("RecievedFrom")
    @Expose
    private List<RecievedFrom> recievedFrom = null;
    @SerializedName("JobSize")
    @Expose
    private List<JobSize> jobSize = null;
    @SerializedName("TypesOfWork")
    @Expose
    private List<TypeOfWork> typesOfWork = null;
    @SerializedName("AccountingCustomerInfo")
    @Expose
    private List<AccountingCustomerInfo> accountingCustomerInfo = null;
    @SerializedName("InternalStaff")
    @Expose
    private InternalStaff internalStaff;
    @SerializedName("MemberLocations")
    @Expose
    private List<MemberLocations> memberLocations = null;
    @SerializedName("LossTypes")
    @Expose
    private List<LossType> lossTypes = null;

    /**
     * Reads in the write order, which places internalStaff after typesOfWork and before
     * accountingCustomerInfo rather than where the fields are declared. Each list comes back null
     * if it was null when written.
     */
    protected JobCreateDataModel(Parcel in) {
        jobType = in.createTypedArrayList(JobType.CREATOR);
        recievedFrom = in.createTypedArrayList(RecievedFrom.CREATOR);
        jobSize = in.createTypedArrayList(JobSize.CREATOR);
        typesOfWork = in.createTypedArrayList(TypeOfWork.CREATOR);
        // readParcelable needs a class loader that can find InternalStaff, because writeParcelable
        // stores the class name ahead of the object's data; a null internalStaff reads back as
        // null.
        internalStaff = in.readParcelable(InternalStaff.class.getClassLoader());
        accountingCustomerInfo = in.createTypedArrayList(AccountingCustomerInfo.CREATOR);
        memberLocations = in.createTypedArrayList(MemberLocations.CREATOR);
        lossTypes = in.createTypedArrayList(LossType.CREATOR);
    }

    /**
     * Used by Android, and through readParcelable by JobCreateInfoResponseModel, to rebuild an
     * instance from a Parcel.
     */
    public static final Creator<JobCreateDataModel> CREATOR = new Creator<JobCreateDataModel>() {
        @Override
        public JobCreateDataModel createFromParcel(Parcel in) {
            return new JobCreateDataModel(in);
        }

        @Override
        public JobCreateDataModel[] newArray(int size) {
            return new JobCreateDataModel[size];
        }
    };

    public List<JobType> getJobType() {
        return jobType;
    }

    public void setJobType(List<JobType> jobType) {
        this.jobType = jobType;
    }

    public List<RecievedFrom> getRecievedFrom() {
        return recievedFrom;
    }

    public void setRecievedFrom(List<RecievedFrom> recievedFrom) {
        this.recievedFrom = recievedFrom;
    }

    public List<JobSize> getJobSize() {
        return jobSize;
    }

    public void setJobSize(List<JobSize> jobSize) {
        this.jobSize = jobSize;
    }

    public List<TypeOfWork> getTypesOfWork() {
        return typesOfWork;
    }

    public void setTypesOfWork(List<TypeOfWork> typesOfWork) {
        this.typesOfWork = typesOfWork;
    }

    public InternalStaff getInternalStaff() {
        return internalStaff;
    }

    public void setInternalStaff(InternalStaff internalStaff) {
        this.internalStaff = internalStaff;
    }

    public List<AccountingCustomerInfo> getAccountingCustomerInfo() {
        return accountingCustomerInfo;
    }

    public void setAccountingCustomerInfo(List<AccountingCustomerInfo> accountingCustomerInfo) {
        this.accountingCustomerInfo = accountingCustomerInfo;
    }

    public List<MemberLocations> getMemberLocations() {
        return memberLocations;
    }

    public void setMemberLocations(List<MemberLocations> memberLocations) {
        this.memberLocations = memberLocations;
    }

    public List<LossType> getLossTypes() {
        return lossTypes;
    }

    public void setLossTypes(List<LossType> lossTypes) {
        this.lossTypes = lossTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here must be mirrored in the Parcel constructor, at the same position and with
     * the matching kind of call, since Parcel has no field names to match on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(jobType);
        dest.writeTypedList(recievedFrom);
        dest.writeTypedList(jobSize);
        dest.writeTypedList(typesOfWork);
        // Passes flags through so InternalStaff is written with the same flags as this object.
        dest.writeParcelable(internalStaff, flags);
        dest.writeTypedList(accountingCustomerInfo);
        dest.writeTypedList(memberLocations);
        dest.writeTypedList(lossTypes);
    }
}
