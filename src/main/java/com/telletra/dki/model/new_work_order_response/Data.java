/*
 * Holds one work order with its job, team, task, supply, equipment and audience details, filled by
 * Gson from JSON and flattened into an Android Parcel so it can be rebuilt later. Gson matches
 * most fields by their own capitalized names, because only four carry a SerializedName. The Parcel
 * constructor and writeToParcel walk the same fields in the same sequence. Nullable Integers
 * travel as a presence byte plus an int, lists go through typed, string or generic list calls, and
 * the three primitive ints go last. CREATOR links the two sides for Parcel readers such as
 * NewWorkOrderResponse.
 */
package com.telletra.dki.model.new_work_order_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.orders.AssignedEmployeeInfo;
import com.telletra.dki.model.orders.WoEquipment;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.model.supplies.SupplyList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data implements Parcelable {

    /**
     * Without SerializedName, Gson uses the field name itself as the JSON key, so renaming any of
     * these capitalized fields changes the key it reads and writes.
     */
    private String ExpectedDuration;
    private String AudienceEmails;
    /**
     * Nullable Integers: a missing JSON key leaves them null, and the Parcel code sends each one
     * behind a one-byte presence flag so that null survives the round trip.
     */
    private Integer AccountingItemCode;
    private Integer LevelID;
    private Integer RoomID;
    private List<WoTasks> WoTasks;
    private Integer SubJobID;
    private Integer JobID;
    /**
     * The four Integer ID lists (this one, AudienceTypes, SupplyIDs and AudienceStaffIDs) are
     * parcelled with writeList and read back after Users, not in declaration order.
     */
    private List<Integer> AssignedEmployees;
    private Integer TaskCodeID;
    private Integer WoStatus;
    private String WoDescription;
    /**
     * Dates are kept as the raw strings from the JSON; nothing in this class parses them.
     */
    private String DateCreated;
    private String WoStartDate;
    private String TeamName;
    private Integer TeamID;
    /**
     * Rebuilt through FetchMyTeamList.CREATOR, so that type has to stay Parcelable.
     */
    private List<FetchMyTeamList> Teams;
    private String WoFriendlyName;
    private String WoSubject;
    private List<Integer> AudienceTypes;
    private Integer WorkOrderID;
    private List<Integer> SupplyIDs;
    /**
     * The field is lower camel case, so this annotation is what maps it to the capitalized
     * AssignedEmployeeInfo key.
     */
    @SerializedName("AssignedEmployeeInfo")
    @Expose
    private List<AssignedEmployeeInfo> assignedEmployeeInfo;
    private List<SupplyList> SuppliesNeeded;
    private String TaskCodeName;
    private List<WoEquipment> WoEquipment;
    /**
     * Attachment comes from this package and must be Parcelable with a CREATOR, since the Parcel
     * constructor rebuilds this list through Attachment.CREATOR.
     */
    private List<Attachment> WoAttachments;
    private String Contacts;
    private List<Integer> AudienceStaffIDs;
    private String JobFriendlyName;
    private String JobInsuredName;
    private String JobSiteAddress;
    private List<String> Users;
    /**
     * Primitive ints: a missing key leaves 0, and they go into the Parcel as bare ints with no
     * null flag, at the very end.
     */
    @SerializedName("DocusketchTourID")
    @Expose
    private int docusketchTourID;
    /**
     * The JSON key DBId differs in case from the field dBId, so Gson needs this annotation to
     * match it; the accessors are getdBId and setdBId.
     */
    @SerializedName("DBId")
    @Expose
    private int dBId;
    @SerializedName("JobType")
    @Expose
    private int jobType;

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getDocusketchTourID() {
        return docusketchTourID;
    }

    public void setDocusketchTourID(int docusketchTourID) {
        this.docusketchTourID = docusketchTourID;
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument one, which new Data() needs and which Gson uses when it is present.
     */
    public Data() {
    }

    public String getExpectedDuration() {
        return ExpectedDuration;
    }

    public void setExpectedDuration(String expectedDuration) {
        ExpectedDuration = expectedDuration;
    }

    public String getAudienceEmails() {
        return AudienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        AudienceEmails = audienceEmails;
    }

    public Integer getAccountingItemCode() {
        return AccountingItemCode;
    }

    public void setAccountingItemCode(Integer accountingItemCode) {
        AccountingItemCode = accountingItemCode;
    }

    public Integer getLevelID() {
        return LevelID;
    }

    public void setLevelID(Integer levelID) {
        LevelID = levelID;
    }

    public Integer getRoomID() {
        return RoomID;
    }

    public void setRoomID(Integer roomID) {
        RoomID = roomID;
    }

    public List<WoTasks> getWoTasks() {
        return WoTasks;
    }

    public void setWoTasks(List<WoTasks> woTasks) {
        this.WoTasks = woTasks;
    }

    public Integer getSubJobID() {
        return SubJobID;
    }

    public void setSubJobID(Integer subJobID) {
        SubJobID = subJobID;
    }

    public Integer getJobID() {
        return JobID;
    }

    public void setJobID(Integer jobID) {
        JobID = jobID;
    }

    public List<Integer> getAssignedEmployees() {
        return AssignedEmployees;
    }

    public void setAssignedEmployees(List<Integer> assignedEmployees) {
        AssignedEmployees = assignedEmployees;
    }

    public Integer getTaskCodeID() {
        return TaskCodeID;
    }

    public void setTaskCodeID(Integer taskCodeID) {
        TaskCodeID = taskCodeID;
    }

    public Integer getWoStatus() {
        return WoStatus;
    }

    public void setWoStatus(Integer woStatus) {
        WoStatus = woStatus;
    }

    public String getWoDescription() {
        return WoDescription;
    }

    public void setWoDescription(String woDescription) {
        WoDescription = woDescription;
    }

    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String dateCreated) {
        DateCreated = dateCreated;
    }

    public String getWoStartDate() {
        return WoStartDate;
    }

    public void setWoStartDate(String woStartDate) {
        WoStartDate = woStartDate;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public Integer getTeamID() {
        return TeamID;
    }

    public void setTeamID(Integer teamID) {
        TeamID = teamID;
    }

    public List<FetchMyTeamList> getTeams() {
        return Teams;
    }

    public void setTeams(List<FetchMyTeamList> teams) {
        Teams = teams;
    }

    public String getWoFriendlyName() {
        return WoFriendlyName;
    }

    public void setWoFriendlyName(String woFriendlyName) {
        WoFriendlyName = woFriendlyName;
    }

    public String getWoSubject() {
        return WoSubject;
    }

    public void setWoSubject(String woSubject) {
        WoSubject = woSubject;
    }

    public List<Integer> getAudienceTypes() {
        return AudienceTypes;
    }

    public void setAudienceTypes(List<Integer> audienceTypes) {
        AudienceTypes = audienceTypes;
    }

    public Integer getWorkOrderID() {
        return WorkOrderID;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public void setWorkOrderID(Integer workOrderID) {
        WorkOrderID = workOrderID;
    }

    public List<Integer> getSupplyIDs() {
        return SupplyIDs;
    }

    public void setSupplyIDs(List<Integer> supplyIDs) {
        SupplyIDs = supplyIDs;
    }

    public List<AssignedEmployeeInfo> getAssignedEmployeeInfo() {
        return assignedEmployeeInfo;
    }

    public void setAssignedEmployeeInfo(List<AssignedEmployeeInfo> assignedEmployeeInfo) {
        this.assignedEmployeeInfo = assignedEmployeeInfo;
    }

    public List<SupplyList> getSuppliesNeeded() {
        return SuppliesNeeded;
    }

    public void setSuppliesNeeded(List<SupplyList> suppliesNeeded) {
        SuppliesNeeded = suppliesNeeded;
    }

    public String getTaskCodeName() {
        return TaskCodeName;
    }

    public void setTaskCodeName(String taskCodeName) {
        TaskCodeName = taskCodeName;
    }

    public List<WoEquipment> getWoEquipment() {
        return WoEquipment;
    }

    public void setWoEquipment(List<WoEquipment> woEquipment) {
        this.WoEquipment = woEquipment;
    }

    public List<Attachment> getWoAttachments() {
        return WoAttachments;
    }

    public void setWoAttachments(List<Attachment> woAttachments) {
        WoAttachments = woAttachments;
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

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no keys, so a
     * change made on one side only shifts every later read.
     */
    protected Data(Parcel in) {
        ExpectedDuration = in.readString();
        AudienceEmails = in.readString();
        // Flag byte first: 0 means the value was null and no int follows, while any other byte
        // means an int follows. Skipping the flag would misalign every later read.
        if (in.readByte() == 0) {
            AccountingItemCode = null;
        } else {
            AccountingItemCode = in.readInt();
        }
        if (in.readByte() == 0) {
            LevelID = null;
        } else {
            LevelID = in.readInt();
        }
        if (in.readByte() == 0) {
            RoomID = null;
        } else {
            RoomID = in.readInt();
        }
        // Fully qualified because the field of the same name hides the class here
        WoTasks = in.createTypedArrayList(com.telletra.dki.model.orders.WoTasks.CREATOR);
        if (in.readByte() == 0) {
            SubJobID = null;
        } else {
            SubJobID = in.readInt();
        }
        if (in.readByte() == 0) {
            JobID = null;
        } else {
            JobID = in.readInt();
        }
        if (in.readByte() == 0) {
            TaskCodeID = null;
        } else {
            TaskCodeID = in.readInt();
        }
        if (in.readByte() == 0) {
            WoStatus = null;
        } else {
            WoStatus = in.readInt();
        }
        // Strings need no flag, because readString returns null for a null that writeString
        // stored.
        WoDescription = in.readString();
        DateCreated = in.readString();
        WoStartDate = in.readString();
        TeamName = in.readString();
        if (in.readByte() == 0) {
            TeamID = null;
        } else {
            TeamID = in.readInt();
        }
        // createTypedArrayList yields null when writeTypedList was given null, so Teams can come
        // back null as well as empty.
        Teams = in.createTypedArrayList(FetchMyTeamList.CREATOR);
        WoFriendlyName = in.readString();
        WoSubject = in.readString();
        if (in.readByte() == 0) {
            WorkOrderID = null;
        } else {
            WorkOrderID = in.readInt();
        }
        // Read between WorkOrderID and SuppliesNeeded to match the writer, not the field
        // declaration order.
        assignedEmployeeInfo = in.createTypedArrayList(AssignedEmployeeInfo.CREATOR);
        SuppliesNeeded = in.createTypedArrayList(SupplyList.CREATOR);
        TaskCodeName = in.readString();
        // Qualified for the same name-hiding reason as WoTasks.
        WoEquipment = in.createTypedArrayList(com.telletra.dki.model.orders.WoEquipment.CREATOR);
        WoAttachments = in.createTypedArrayList(Attachment.CREATOR);
        Contacts = in.readString();
        JobFriendlyName = in.readString();
        JobInsuredName = in.readString();
        JobSiteAddress = in.readString();
        // Pairs with writeStringList in writeToParcel.
        Users = in.createStringArrayList();
        // writeList stored each element with a type tag, so readArrayList rebuilds Integer objects
        // using this class loader; the raw ArrayList it returns is assigned without a checked
        // cast.
        AssignedEmployees = in.readArrayList(Integer.class.getClassLoader());
        AudienceTypes = in.readArrayList(Integer.class.getClassLoader());
        SupplyIDs = in.readArrayList(Integer.class.getClassLoader());
        AudienceStaffIDs = in.readArrayList(Integer.class.getClassLoader());
        // Primitives come last on both sides and have no presence flag, so these three reads are
        // always one plain int each.
        docusketchTourID = in.readInt();
        dBId = in.readInt();
        jobType = in.readInt();
    }

    /**
     * Returns 0, declaring no file descriptors in the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the sequence the Parcel constructor reads them; this method does
     * not consult the flags argument.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ExpectedDuration);
        dest.writeString(AudienceEmails);
        // Example: AccountingItemCode 42 becomes byte 1 then int 42, while null becomes byte 0
        // alone, which the reader maps back to null.
        if (AccountingItemCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(AccountingItemCode);
        }
        if (LevelID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(LevelID);
        }
        if (RoomID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(RoomID);
        }
        // writeTypedList stores the element count, or -1 for a null list, and then each element
        // through that element's own writeToParcel.
        dest.writeTypedList(WoTasks);
        if (SubJobID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(SubJobID);
        }
        if (JobID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(JobID);
        }
        if (TaskCodeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TaskCodeID);
        }
        if (WoStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(WoStatus);
        }
        dest.writeString(WoDescription);
        dest.writeString(DateCreated);
        dest.writeString(WoStartDate);
        dest.writeString(TeamName);
        if (TeamID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TeamID);
        }
        dest.writeTypedList(Teams);
        dest.writeString(WoFriendlyName);
        dest.writeString(WoSubject);
        if (WorkOrderID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(WorkOrderID);
        }
        dest.writeTypedList(assignedEmployeeInfo);
        dest.writeTypedList(SuppliesNeeded);
        dest.writeString(TaskCodeName);
        dest.writeTypedList(WoEquipment);
        dest.writeTypedList(WoAttachments);
        dest.writeString(Contacts);
        dest.writeString(JobFriendlyName);
        dest.writeString(JobInsuredName);
        dest.writeString(JobSiteAddress);
        // A null Users list is stored as -1, and createStringArrayList reads that back as null.
        dest.writeStringList(Users);
        // The generic writeList tags each Integer with its type and stores -1 for a null list, so
        // a null list and an empty list stay distinct.
        dest.writeList(AssignedEmployees);
        dest.writeList(AudienceTypes);
        dest.writeList(SupplyIDs);
        dest.writeList(AudienceStaffIDs);
        // Written as bare ints, so a value left at its default of 0 reads back as 0.
        dest.writeInt(docusketchTourID);
        dest.writeInt(dBId);
        dest.writeInt(jobType);
    }

    /**
     * Android looks up this public static CREATOR field when unparcelling, as NewWorkOrderResponse
     * does through readParcelable; createFromParcel hands off to the Parcel constructor and
     * newArray allocates arrays of Data.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
