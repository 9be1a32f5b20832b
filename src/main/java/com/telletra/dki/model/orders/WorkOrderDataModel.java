/*
 * Holds one work order as Gson reads it from JSON and writes it back, and lets it travel between
 * Android components as a Parcelable. Gson maps the annotated fields by their JSON keys. The
 * Parcel constructor and writeToParcel copy a fixed subset of the fields in one shared order, so
 * the two must always be edited together. Nullable Integer fields and two Integer lists carry a
 * leading flag byte so that null survives the trip. The remaining methods are plain accessors that
 * store and return the given objects directly, lists included, without copying.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.supplies.SupplyList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDataModel implements Parcelable {
    /**
     * Boxed Integer, so a missing WorkOrderID stays null rather than becoming 0. The same holds
     * for roomID, levelID and docusketchTourID, which is why each gets a presence byte in the
     * parcel.
     */
    @Expose
    @SerializedName("WorkOrderID")
    private Integer workOrderID;
    @Expose
    @SerializedName("RoomID")
    private Integer roomID;
    @Expose
    @SerializedName("LevelID")
    private Integer levelID;
    /**
     * Primitive fields such as this one read as 0 when their JSON key is absent, because Gson
     * leaves a field untouched when its key is missing.
     */
    @Expose
    @SerializedName("SubJobID")
    private int subJobID;
    @Expose
    @SerializedName("WoSubject")
    private String woSubject;
    @Expose
    @SerializedName("WoDescription")
    private String woDescription;
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;
    @Expose
    @SerializedName("WoStartDate")
    private String woStartDate;
    private String woEndDate;
    private boolean email;
    private List<Integer> teamIDList;
    private int jobID;
    @Expose
    @SerializedName("ExpectedDuration")
    private String expectedDuration;
    @Expose
    @SerializedName("WoStatus")
    private int woStatus;
    @Expose
    @SerializedName("TeamID")
    private int teamID;
    @Expose
    @SerializedName("WorkOrderLead")
    private int workOrderLead;
    @Expose
    @SerializedName("WorkOrderLeadName")
    private String workOrderLeadName;
    @Expose
    @SerializedName("AccountingItemCode")
    private int accountingItemCode;
    @Expose
    @SerializedName("WoFriendlyName")
    private String woFriendlyName;
    @Expose
    @SerializedName("TeamName")
    private String teamName;
    /**
     * These lists start as null, and Gson keeps that null when the key is absent, so callers must
     * check before iterating.
     */
    @Expose
    @SerializedName("SuppliesNeeded")
    private List<SupplyList> suppliesNeeded = null;
    /**
     * audienceTypes, assignedEmployees and supplyIDs are not written to the parcel, so a copy
     * rebuilt from a parcel holds null for them whatever the sender held.
     */
    @Expose
    @SerializedName("AudienceTypes")
    private List<Integer> audienceTypes = null;
    @Expose
    @SerializedName("AssignedEmployees")
    private List<Integer> assignedEmployees = null;
    @Expose
    @SerializedName("AssignedEmployeeNames")
    private List<String> assignedEmployeeNames = null;
    @Expose
    @SerializedName("SupplyIDs")
    private List<Integer> supplyIDs = null;
    @Expose
    @SerializedName("AudienceEmails")
    private String audienceEmails;
    @Expose
    @SerializedName("WorkOrderTeamName")
    private String workOrderTeamName;
    @Expose
    @SerializedName("JobType")
    private int jobType;
    @Expose
    @SerializedName("DocusketchTourID")
    private Integer docusketchTourID;
    @Expose
    @SerializedName("TaskName")
    private String taskName;
    @Expose
    @SerializedName("TaskCodeName")
    private String taskCodeName;
    private List<WoTasks> woTasks;
    private List<FetchMyTeamList> Teams;
    private List<AssignedEmployeeInfo> assignedEmployeeInfo;
    @Expose
    @SerializedName("WoAttachments")
    private List<Attachment> WoAttachments;
    private List<WoEquipment> woEquipment;
    private String Contacts;
    private List<Integer> AudienceStaffIDs;
    private String JobFriendlyName;
    private String JobInsuredName;
    private String JobSiteAddress;
    private List<String> Users;
    private String TimeStamp;
    /**
     * dBId is mapped by Gson but has no slot in the parcel, so a rebuilt copy holds 0.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;
    /**
     * The two download flags have no JSON annotation and no parcel slot, so a copy rebuilt from a
     * parcel starts with both false.
     */
    private boolean isDownloaded;
    private boolean isDownloading;
    private String dateHeader;


    /**
     * No-argument constructor that Gson can use to create an instance before filling in its
     * fields.
     */
    public WorkOrderDataModel() {
    }

    /**
     * The int is autoboxed, so this constructor never leaves workOrderID null; every other field
     * keeps its default.
     */
    public WorkOrderDataModel(int workOrderID) {
        this.workOrderID = workOrderID;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and any mismatch in order or
     * type shifts every later read. A 0 flag byte before a nullable Integer means null with no int
     * following. Example: workOrderID null and roomID 7 are stored as byte 0, then byte 1 and int
     * 7, and come back here as null and 7.
     */
    protected WorkOrderDataModel(Parcel in) {
        if (in.readByte() == 0) {
            workOrderID = null;
        } else {
            workOrderID = in.readInt();
        }
        if (in.readByte() == 0) {
            roomID = null;
        } else {
            roomID = in.readInt();
        }
        if (in.readByte() == 0) {
            levelID = null;
        } else {
            levelID = in.readInt();
        }
        subJobID = in.readInt();
        woSubject = in.readString();
        woDescription = in.readString();
        dateCreated = in.readString();
        woStartDate = in.readString();
        woEndDate = in.readString();
        // email is stored as one byte, and any nonzero value reads back as true.
        email = in.readByte() != 0;
        // Flag 0x01 means a list follows, and readList appends its elements into a fresh
        // ArrayList. Any other flag value leaves teamIDList null, so an empty list and null stay
        // distinct.
        if (in.readByte() == 0x01) {
            teamIDList = new ArrayList<Integer>();
            in.readList(teamIDList, Integer.class.getClassLoader());
        } else {
            teamIDList = null;
        }
        jobID = in.readInt();
        expectedDuration = in.readString();
        woStatus = in.readInt();
        teamID = in.readInt();
        workOrderLead = in.readInt();
        workOrderLeadName = in.readString();
        accountingItemCode = in.readInt();
        woFriendlyName = in.readString();
        teamName = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so these lists
        // need no flag byte. Each element type's CREATOR must read back exactly what that type
        // writes.
        suppliesNeeded = in.createTypedArrayList(SupplyList.CREATOR);
        assignedEmployeeNames = in.createStringArrayList();
        audienceEmails = in.readString();
        workOrderTeamName = in.readString();
        jobType = in.readInt();
        if (in.readByte() == 0) {
            docusketchTourID = null;
        } else {
            docusketchTourID = in.readInt();
        }
        taskName = in.readString();
        taskCodeName = in.readString();
        WoAttachments = in.createTypedArrayList(Attachment.CREATOR);
        woTasks = in.createTypedArrayList(WoTasks.CREATOR);
        Teams = in.createTypedArrayList(FetchMyTeamList.CREATOR);
        assignedEmployeeInfo = in.createTypedArrayList(AssignedEmployeeInfo.CREATOR);
        woEquipment = in.createTypedArrayList(WoEquipment.CREATOR);
        Contacts = in.readString();
        // Same flag scheme as teamIDList.
        if (in.readByte() == 0x01) {
            AudienceStaffIDs = new ArrayList<Integer>();
            in.readList(AudienceStaffIDs, Integer.class.getClassLoader());
        } else {
            AudienceStaffIDs = null;
        }
        JobFriendlyName = in.readString();
        JobInsuredName = in.readString();
        JobSiteAddress = in.readString();
        // TimeStamp is neither read here nor written, so a rebuilt copy holds null for it.
        Users = in.createStringArrayList();
        dateHeader = in.readString();
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so a field added here must be
     * read at the same position there. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte 0 stands for null; otherwise byte 1 is written followed by the value,
        // since writeInt cannot take null.
        if (workOrderID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(workOrderID);
        }
        if (roomID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(roomID);
        }
        if (levelID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(levelID);
        }
        dest.writeInt(subJobID);
        dest.writeString(woSubject);
        dest.writeString(woDescription);
        dest.writeString(dateCreated);
        dest.writeString(woStartDate);
        dest.writeString(woEndDate);
        dest.writeByte((byte) (email ? 0x01 : 0x00));
        if (teamIDList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each element together with its type, which readList decodes using
            // the Integer class loader.
            dest.writeList(teamIDList);
        }
        dest.writeInt(jobID);
        dest.writeString(expectedDuration);
        dest.writeInt(woStatus);
        dest.writeInt(teamID);
        dest.writeInt(workOrderLead);
        dest.writeString(workOrderLeadName);
        dest.writeInt(accountingItemCode);
        dest.writeString(woFriendlyName);
        dest.writeString(teamName);
        // For a null list, writeTypedList writes a marker that the reader turns back into null.
        dest.writeTypedList(suppliesNeeded);
        dest.writeStringList(assignedEmployeeNames);
        dest.writeString(audienceEmails);
        dest.writeString(workOrderTeamName);
        dest.writeInt(jobType);
        if (docusketchTourID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(docusketchTourID);
        }
        dest.writeString(taskName);
        dest.writeString(taskCodeName);
        dest.writeTypedList(WoAttachments);
        dest.writeTypedList(woTasks);
        dest.writeTypedList(Teams);
        dest.writeTypedList(assignedEmployeeInfo);
        dest.writeTypedList(woEquipment);
        dest.writeString(Contacts);
        if (AudienceStaffIDs == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(AudienceStaffIDs);
        }
        dest.writeString(JobFriendlyName);
        dest.writeString(JobInsuredName);
        dest.writeString(JobSiteAddress);
        dest.writeStringList(Users);
        dest.writeString(dateHeader);
    }

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel. It
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<WorkOrderDataModel> CREATOR = new Creator<WorkOrderDataModel>() {
        @Override
        public WorkOrderDataModel createFromParcel(Parcel in) {
            return new WorkOrderDataModel(in);
        }

        @Override
        public WorkOrderDataModel[] newArray(int size) {
            return new WorkOrderDataModel[size];
        }
    };

    /**
     * The accessors below assign and return references as given. A list taken from a getter and
     * then changed by the caller therefore changes this model too.
     */
    public String getTaskCodeName() {
        return taskCodeName;
    }

    public void setTaskCodeName(String taskCodeName) {
        this.taskCodeName = taskCodeName;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public Integer getDocusketchTourID() {
        return docusketchTourID;
    }

    public void setDocusketchTourID(Integer docusketchTourID) {
        this.docusketchTourID = docusketchTourID;
    }

    public String getWorkOrderTeamName() {
        return workOrderTeamName;
    }

    public void setWorkOrderTeamName(String workOrderTeamName) {
        this.workOrderTeamName = workOrderTeamName;
    }

    public List<Integer> getSupplyIDs() {
        return supplyIDs;
    }

    public void setSupplyIDs(List<Integer> supplyIDs) {
        this.supplyIDs = supplyIDs;
    }

    public String getAudienceEmails() {
        return audienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        this.audienceEmails = audienceEmails;
    }

    /**
     * Returns null when no ID was set or the JSON lacked WorkOrderID, and unboxing that null into
     * an int throws NullPointerException.
     */
    public Integer getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(Integer workOrderID) {
        this.workOrderID = workOrderID;
    }

    public Integer getRoomID() {
        return roomID;
    }

    public void setRoomID(Integer roomID) {
        this.roomID = roomID;
    }

    public Integer getLevelID() {
        return levelID;
    }

    public void setLevelID(Integer levelID) {
        this.levelID = levelID;
    }

    public int getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(int subJobID) {
        this.subJobID = subJobID;
    }

    public String getWoSubject() {
        return woSubject;
    }

    public void setWoSubject(String woSubject) {
        this.woSubject = woSubject;
    }

    public String getWoDescription() {
        return woDescription;
    }

    public void setWoDescription(String woDescription) {
        this.woDescription = woDescription;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getWoStartDate() {
        return woStartDate;
    }

    public void setWoStartDate(String woStartDate) {
        this.woStartDate = woStartDate;
    }

    public String getWoEndDate() {
        return woEndDate;
    }

    public void setWoEndDate(String woEndDate) {
        this.woEndDate = woEndDate;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public List<Integer> getTeamIDList() {
        return teamIDList;
    }

    public void setTeamIDList(List<Integer> teamIDList) {
        this.teamIDList = teamIDList;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getExpectedDuration() {
        return expectedDuration;
    }

    public void setExpectedDuration(String expectedDuration) {
        this.expectedDuration = expectedDuration;
    }

    public int getWoStatus() {
        return woStatus;
    }

    public void setWoStatus(int woStatus) {
        this.woStatus = woStatus;
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public int getWorkOrderLead() {
        return workOrderLead;
    }

    public void setWorkOrderLead(int workOrderLead) {
        this.workOrderLead = workOrderLead;
    }

    public String getWorkOrderLeadName() {
        return workOrderLeadName;
    }

    public void setWorkOrderLeadName(String workOrderLeadName) {
        this.workOrderLeadName = workOrderLeadName;
    }

    public int getAccountingItemCode() {
        return accountingItemCode;
    }

    public void setAccountingItemCode(int accountingItemCode) {
        this.accountingItemCode = accountingItemCode;
    }

    public String getWoFriendlyName() {
        return woFriendlyName;
    }

    public void setWoFriendlyName(String woFriendlyName) {
        this.woFriendlyName = woFriendlyName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<SupplyList> getSuppliesNeeded() {
        return suppliesNeeded;
    }

    public void setSuppliesNeeded(List<SupplyList> suppliesNeeded) {
        this.suppliesNeeded = suppliesNeeded;
    }

    public List<Integer> getAudienceTypes() {
        return audienceTypes;
    }

    public void setAudienceTypes(List<Integer> audienceTypes) {
        this.audienceTypes = audienceTypes;
    }

    public List<Integer> getAssignedEmployees() {
        return assignedEmployees;
    }

    public void setAssignedEmployees(List<Integer> assignedEmployees) {
        this.assignedEmployees = assignedEmployees;
    }

    public List<String> getAssignedEmployeeNames() {
        return assignedEmployeeNames;
    }

    public void setAssignedEmployeeNames(List<String> assignedEmployeeNames) {
        this.assignedEmployeeNames = assignedEmployeeNames;
    }

    public List<WoTasks> getWoTasks() {
        return woTasks;
    }

    public void setWoTasks(List<WoTasks> woTasks) {
        this.woTasks = woTasks;
    }

    public List<FetchMyTeamList> getTeams() {
        return Teams;
    }

    public void setTeams(List<FetchMyTeamList> teams) {
        Teams = teams;
    }

    public List<AssignedEmployeeInfo> getAssignedEmployeeInfo() {
        return assignedEmployeeInfo;
    }

    public void setAssignedEmployeeInfo(List<AssignedEmployeeInfo> assignedEmployeeInfo) {
        this.assignedEmployeeInfo = assignedEmployeeInfo;
    }

    public List<WoEquipment> getWoEquipment() {
        return woEquipment;
    }

    public void setWoEquipment(List<WoEquipment> woEquipment) {
        this.woEquipment = woEquipment;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public List<Integer> getAudienceStaffIDs() {
        return AudienceStaffIDs;
    }

    public void setAudienceStaffIDs(List<Integer> audienceStaffIDs) {
        AudienceStaffIDs = audienceStaffIDs;
    }

    public String getJobFriendlyName() {
        return JobFriendlyName;
    }

    public void setJobFriendlyName(String jobFriendlyName) {
        JobFriendlyName = jobFriendlyName;
    }

    public String getJobInsuredName() {
        return JobInsuredName;
    }

    public void setJobInsuredName(String jobInsuredName) {
        JobInsuredName = jobInsuredName;
    }

    public String getJobSiteAddress() {
        return JobSiteAddress;
    }

    public void setJobSiteAddress(String jobSiteAddress) {
        JobSiteAddress = jobSiteAddress;
    }

    public List<String> getUsers() {
        return Users;
    }

    public void setUsers(List<String> users) {
        Users = users;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * The accessor names keep a lower-case d after get and set. The value is the Gson-mapped DBId,
     * which the parcel does not carry.
     */
    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public List<Attachment> getWoAttachments() {
        return WoAttachments;
    }

    public void setWoAttachments(List<Attachment> woAttachments) {
        WoAttachments = woAttachments;
    }

    /**
     * TimeStamp has neither a JSON annotation nor a parcel slot.
     */
    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * dateHeader is the last value in the parcel layout. New parceled fields must sit at the same
     * position in writeToParcel and in the Parcel constructor to keep the two orders aligned.
     */
    public String getDateHeader() {
        return dateHeader;
    }

    public void setDateHeader(String dateHeader) {
        this.dateHeader = dateHeader;
    }

}
