/*
 * Holds one job as Gson reads it from JSON, key by key through the SerializedName names, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * write and read the same fields in the same order, and CREATOR is how Android rebuilds a job from
 * a Parcel. Beside the server fields it keeps local state for footer rows, download progress, a
 * time stamp and a delete counter. None of that local state has a JSON key or goes into the
 * Parcel. compareTo sorts jobs by FriendlyID in descending order.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.DocuSketchLink;
import com.telletra.dki.model.acessCode.AccessCode;
import com.telletra.dki.model.acessCode.AccessNote;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JobsData implements Parcelable, Comparable {

    /**
     * Each SerializedName gives the JSON key Gson reads and writes for the field below it. Expose
     * only matters when the Gson instance is built to skip fields that lack it.
     */
    @SerializedName("JobID")
    @Expose
    private int jobID;


    @SerializedName("ClaimNum")
    @Expose
    private String claimNum;

    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;

    @SerializedName("ClientFileNumber")
    @Expose
    private String clientFileNumber;

    @SerializedName("InsuredName")
    @Expose
    private String insuredName;


    @SerializedName("InsuredAddress")
    @Expose
    private String insuredAddress;

    @SerializedName("InsuredAddress2")
    @Expose
    private String insuredAddress2;

    @SerializedName("LossTypeCode")
    @Expose
    private String lossTypeCode;

    @SerializedName("CauseOfLoss")
    @Expose
    private String causeOfLoss;

    @SerializedName("DateOfLoss")
    @Expose
    private String dateOfLoss;

    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    @SerializedName("LossTypeDescription")
    @Expose
    private String lossTypeDescription;

    @SerializedName("XactnetAddressName")
    @Expose
    private String xactnetAddressName;

    /**
     * Latitude and longitude are floats, so JSON values are kept to float precision, about seven
     * significant digits.
     */
    @SerializedName("Latitude")
    @Expose
    private float latitude;

    @SerializedName("Longitude")
    @Expose
    private float longitude;

    @SerializedName("JobSource")
    @Expose
    private int jobSource;

    @SerializedName("CarrierID")
    @Expose
    private int carrierID;

    @SerializedName("InsuredProvince")
    @Expose
    private int insuredProvince;

    @SerializedName("InsuredCity")
    @Expose
    private String insuredCity;

    @SerializedName("PostalCode")
    @Expose
    private String postalCode;


    @SerializedName("DateReceived")
    @Expose
    private String dateReceived;

    @SerializedName("DateUpdated")
    @Expose
    private String dateUpdated;

    /**
     * The list fields start as empty ArrayLists, so a job built through the no-argument
     * constructor has empty lists, not null, when the JSON lacks the key. Setters and the Parcel
     * constructor can still replace them with null.
     */
    @SerializedName("SubJobs")
    @Expose
    private List<SubJob> subJobs = new ArrayList<>();


    @SerializedName("FriendlyID")
    @Expose
    private String friendlyID;

    @SerializedName("AccessCodes")
    @Expose
    private List<AccessCode> accessCodes = new ArrayList<>();

    @SerializedName("AccessNotes")
    @Expose
    private List<AccessNote> accessNotes = new ArrayList<>();


    @SerializedName("DocuSketchLinks")
    @Expose
    private List<DocuSketchLink> docuSketchLinks = new ArrayList<>();

    @SerializedName("Contacts")
    @Expose
    private List<Contact> contacts = new ArrayList<>();

    @SerializedName("Status")
    @Expose
    private int status;


    @SerializedName("JobDescription")
    @Expose
    private String jobDescription;

    @SerializedName("Email")
    @Expose
    private String email;


    @SerializedName("Phone")
    @Expose
    private String phone;

    @SerializedName("JobStatus")
    @Expose
    private int jobStatus;


    @SerializedName("JobList")
    @Expose
    private int jobList;

    /**
     * Unlike the other lists, this one is not reassigned by the Parcel constructor: readList fills
     * the instance created here.
     */
    @SerializedName("JobTypes")
    @Expose
    private List<Integer> jobTypes = new ArrayList<>();

    /**
     * Has no JSON key of its own but, unlike the flags further down, it travels through the
     * Parcel.
     */
    private String totalTimeOnJob;

    @SerializedName("LastUpdated")
    @Expose
    private String lastUpdated;

    @SerializedName("InternalStaff")
    @Expose
    private InternalStaff internalStaff;

    @SerializedName("AssignedInternalStaff")
    @Expose
    private InternalStaff assignedInternalStaff;

    @SerializedName("IsFrench")
    @Expose
    private boolean isFrench;

    @SerializedName("MemberLocationID")
    @Expose
    private int memberLocationID;

    @SerializedName("PhotoLevel")
    @Expose
    private int photoLevel;

    @SerializedName("MaxPhotoCount")
    @Expose
    private int maxPhotoCount;

    @SerializedName("IsXA")
    @Expose
    private boolean isXA;

    @SerializedName("IsSymb")
    @Expose
    private boolean isSymb;

    @SerializedName("MediaDownloadable")
    @Expose
    private String mediaDownloadable;

    /**
     * These flags and TimeStamp have no JSON key and are not written to the Parcel. A copy rebuilt
     * from a Parcel therefore starts with every flag false and TimeStamp null.
     */
    private boolean isFooter;
    private boolean isDownloaded;
    private boolean isPhotosDownloaded;
    private boolean isInfoDownloaded;
    private boolean isDownloading;
    private String TimeStamp;

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }

    /**
     * isPhotosDownloaded and isInfoDownloaded are set independently of isDownloaded. Only
     * setFullDownload sets all three together.
     */
    public boolean isPhotosDownloaded() {
        return isPhotosDownloaded;
    }

    public void setPhotosDownloaded(boolean photosDownloaded) {
        isPhotosDownloaded = photosDownloaded;
    }

    public boolean isInfoDownloaded() {
        return isInfoDownloaded;
    }

    public void setInfoDownloaded(boolean infoDownloaded) {
        isInfoDownloaded = infoDownloaded;
    }

    public InternalStaff getInternalStaff() {
        return internalStaff;
    }

    public void setInternalStaff(InternalStaff internalStaff) {
        this.internalStaff = internalStaff;
    }

    public InternalStaff getAssignedInternalStaff() {
        return assignedInternalStaff;
    }

    public void setAssignedInternalStaff(InternalStaff assignedInternalStaff) {
        this.assignedInternalStaff = assignedInternalStaff;
    }

    public boolean isFrench() {
        return isFrench;
    }

    public void setFrench(boolean french) {
        isFrench = french;
    }

    public boolean isXA() {
        return isXA;
    }

    public void setXA(boolean XA) {
        isXA = XA;
    }

    public boolean isSymb() {
        return isSymb;
    }

    public void setSymb(boolean symb) {
        isSymb = symb;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Marking a job downloaded also clears isDownloading, so a finished job does not report both
     * at once. Passing false leaves isDownloading as it was.
     */
    public void setDownloaded(boolean prefetched) {
        isDownloaded = prefetched;
        if (isDownloaded) {
            isDownloading = false;
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * Sets all three download flags at once and clears isDownloading. It stores the literal text
     * "now" as TimeStamp, not a formatted time.
     */
    public void setFullDownload() {
        isDownloaded = true;
        isInfoDownloaded = true;
        isPhotosDownloaded = true;
        isDownloading = false;
        TimeStamp = "now";
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public String getTotalTimeOnJob() {
        return totalTimeOnJob;
    }

    public void setTotalTimeOnJob(String totalTimeOnJob) {
        this.totalTimeOnJob = totalTimeOnJob;
    }

    public int getJobList() {
        return jobList;
    }

    public void setJobList(int jobList) {
        this.jobList = jobList;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getClaimNum() {
        return claimNum;
    }

    public void setClaimNum(String claimNum) {
        this.claimNum = claimNum;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getClientFileNumber() {
        return clientFileNumber;
    }

    public void setClientFileNumber(String clientFileNumber) {
        this.clientFileNumber = clientFileNumber;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getInsuredAddress() {
        return insuredAddress;
    }

    public void setInsuredAddress(String insuredAddress) {
        this.insuredAddress = insuredAddress;
    }

    public String getInsuredAddress2() {
        return insuredAddress2;
    }

    public void setInsuredAddress2(String insuredAddress2) {
        this.insuredAddress2 = insuredAddress2;
    }

    public String getLossTypeCode() {
        return lossTypeCode;
    }

    public void setLossTypeCode(String lossTypeCode) {
        this.lossTypeCode = lossTypeCode;
    }

    public String getCauseOfLoss() {
        return causeOfLoss;
    }

    public void setCauseOfLoss(String causeOfLoss) {
        this.causeOfLoss = causeOfLoss;
    }

    public String getDateOfLoss() {
        return dateOfLoss;
    }

    public void setDateOfLoss(String dateOfLoss) {
        this.dateOfLoss = dateOfLoss;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLossTypeDescription() {
        return lossTypeDescription;
    }

    public void setLossTypeDescription(String lossTypeDescription) {
        this.lossTypeDescription = lossTypeDescription;
    }

    public String getXactnetAddressName() {
        return xactnetAddressName;
    }

    public void setXactnetAddressName(String xactnetAddressName) {
        this.xactnetAddressName = xactnetAddressName;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public int getJobSource() {
        return jobSource;
    }

    public void setJobSource(int jobSource) {
        this.jobSource = jobSource;
    }

    public int getCarrierID() {
        return carrierID;
    }

    public void setCarrierID(int carrierID) {
        this.carrierID = carrierID;
    }

    public int getInsuredProvince() {
        return insuredProvince;
    }

    public void setInsuredProvince(int insuredProvince) {
        this.insuredProvince = insuredProvince;
    }

    public String getInsuredCity() {
        return insuredCity;
    }

    public void setInsuredCity(String insuredCity) {
        this.insuredCity = insuredCity;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    /**
     * The list getters return the stored list itself, and the setters keep the reference they are
     * given. Edits made through a getter therefore change this job directly.
     */
    public List<SubJob> getSubJobs() {
        return subJobs;
    }

    public void setSubJobs(List<SubJob> subJobs) {
        this.subJobs = subJobs;
    }

    public String getFriendlyID() {
        return friendlyID;
    }

    public void setFriendlyID(String friendlyID) {
        this.friendlyID = friendlyID;
    }

    public List<AccessCode> getAccessCodes() {
        return accessCodes;
    }

    public void setAccessCodes(List<AccessCode> accessCodes) {
        this.accessCodes = accessCodes;
    }

    public List<AccessNote> getAccessNotes() {
        return accessNotes;
    }

    public void setAccessNotes(List<AccessNote> accessNotes) {
        this.accessNotes = accessNotes;
    }

    public List<DocuSketchLink> getDocuSketchLinks() {
        return docuSketchLinks;
    }

    public void setDocuSketchLinks(List<DocuSketchLink> docuSketchLinks) {
        this.docuSketchLinks = docuSketchLinks;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public List<Integer> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<Integer> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public int getMemberLocationID() {
        return memberLocationID;
    }

    public void setMemberLocationID(int memberLocationID) {
        this.memberLocationID = memberLocationID;
    }

    public int getPhotoLevel() {
        return photoLevel;
    }

    public void setPhotoLevel(int photoLevel) {
        this.photoLevel = photoLevel;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public void setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
    }

    public String getMediaDownloadable() {
        return mediaDownloadable;
    }

    public void setMediaDownloadable(String mediaDownloadable) {
        this.mediaDownloadable = mediaDownloadable;
    }

    /**
     * No-argument constructor, which Gson can use, so the field initializers above run and the
     * lists start empty.
     */
    public JobsData() {
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the Parcel layout. The Parcel constructor must read the same types
     * in the same sequence. Adding, removing or moving a field means changing both places
     * together, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.jobID);
        dest.writeString(this.claimNum);
        dest.writeString(this.policyNumber);
        dest.writeString(this.clientFileNumber);
        dest.writeString(this.insuredName);
        dest.writeString(this.insuredAddress);
        dest.writeString(this.insuredAddress2);
        dest.writeString(this.lossTypeCode);
        dest.writeString(this.causeOfLoss);
        dest.writeString(this.dateOfLoss);
        dest.writeString(this.createdBy);
        dest.writeString(this.lossTypeDescription);
        dest.writeString(this.xactnetAddressName);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeInt(this.jobSource);
        dest.writeInt(this.carrierID);
        dest.writeInt(this.insuredProvince);
        dest.writeString(this.insuredCity);
        dest.writeString(this.postalCode);
        dest.writeString(this.dateReceived);
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list is written as -1 and comes back as null.
        dest.writeTypedList(subJobs);
        dest.writeString(this.friendlyID);
        dest.writeTypedList(this.accessCodes);
        dest.writeTypedList(this.accessNotes);
        dest.writeTypedList(this.docuSketchLinks);
        dest.writeTypedList(this.contacts);
        dest.writeInt(this.status);
        dest.writeString(this.jobDescription);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeInt(this.jobStatus);
        dest.writeInt(this.jobList);
        // writeList tags each Integer with its type so that readList can rebuild it.
        dest.writeList(this.jobTypes);
        dest.writeString(this.totalTimeOnJob);
        // writeParcelable stores the class name before the object, so a null staff member is
        // written as null and read back as null.
        dest.writeParcelable(this.internalStaff, flags);
        dest.writeParcelable(this.assignedInternalStaff, flags);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isFrench ? (byte) 1 : (byte) 0);
        dest.writeInt(this.memberLocationID);
        dest.writeInt(this.photoLevel);
        dest.writeInt(this.maxPhotoCount);
        dest.writeByte(this.isXA ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSymb ? (byte) 1 : (byte) 0);
        dest.writeString(this.mediaDownloadable);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. CREATOR calls this
     * constructor when Android unmarshals a job.
     */
    public JobsData(Parcel in) {
        this.jobID = in.readInt();
        this.claimNum = in.readString();
        this.policyNumber = in.readString();
        this.clientFileNumber = in.readString();
        this.insuredName = in.readString();
        this.insuredAddress = in.readString();
        this.insuredAddress2 = in.readString();
        this.lossTypeCode = in.readString();
        this.causeOfLoss = in.readString();
        this.dateOfLoss = in.readString();
        this.createdBy = in.readString();
        this.lossTypeDescription = in.readString();
        this.xactnetAddressName = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.jobSource = in.readInt();
        this.carrierID = in.readInt();
        this.insuredProvince = in.readInt();
        this.insuredCity = in.readString();
        this.postalCode = in.readString();
        this.dateReceived = in.readString();
        // createTypedArrayList builds a new ArrayList using each element type's CREATOR. It
        // replaces the empty list from the field initializer.
        this.subJobs = in.createTypedArrayList(SubJob.CREATOR);
        this.friendlyID = in.readString();
        this.accessCodes = in.createTypedArrayList(AccessCode.CREATOR);
        this.accessNotes = in.createTypedArrayList(AccessNote.CREATOR);
        this.docuSketchLinks = in.createTypedArrayList(DocuSketchLink.CREATOR);
        this.contacts = in.createTypedArrayList(Contact.CREATOR);
        this.status = in.readInt();
        this.jobDescription = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.jobStatus = in.readInt();
        this.jobList = in.readInt();
        // readList appends into the existing jobTypes list, which the field initializer created
        // before this constructor body runs. The class loader lets the Integer entries be
        // unmarshalled.
        in.readList(this.jobTypes, Integer.class.getClassLoader());
        this.totalTimeOnJob = in.readString();
        // InternalStaff's class loader lets the class name stored by writeParcelable be resolved
        // when reading.
        this.internalStaff = in.readParcelable(InternalStaff.class.getClassLoader());
        this.assignedInternalStaff = in.readParcelable(InternalStaff.class.getClassLoader());
        this.isFrench = in.readByte() != 0;
        this.memberLocationID = in.readInt();
        this.photoLevel = in.readInt();
        this.maxPhotoCount = in.readInt();
        this.isXA = in.readByte() != 0;
        this.isSymb = in.readByte() != 0;
        this.mediaDownloadable = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild JobsData from a Parcel and to
     * allocate arrays of it. newArray only sizes the array, which is filled with nulls.
     */
    public static final Creator<JobsData> CREATOR = new Creator<JobsData>() {
        @Override
        public JobsData createFromParcel(Parcel source) {
            return new JobsData(source);
        }

        @Override
        public JobsData[] newArray(int size) {
            return new JobsData[size];
        }
    };


    /**
     * Compares the other job's FriendlyID to this one's, the reverse of natural order, so sorting
     * gives descending IDs. With this "B" and other "A", "A".compareTo("B") is negative, so B
     * sorts first. A non-JobsData argument throws ClassCastException. A null FriendlyID on either
     * job throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        return ((JobsData)o).getFriendlyID().compareTo(friendlyID);
    }

    /**
     * Counter kept only in memory. It has no JSON key and is not written to the Parcel, so it
     * restarts at 0 in a rebuilt copy.
     */
    private int deleteCount = 0;

    public int getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(int deleteCount) {
        this.deleteCount = deleteCount;
    }

    /**
     * Pre-increments, so it returns the new count: starting from 0, the first call returns 1.
     */
    public int incDeletedCount() {
        return ++deleteCount;
    }
}
