/*
 * Holds the fields of one work order being built or edited as a single shared object that screens
 * reach through getInstance instead of passing values along. Callers fill it through the setters
 * and read it back through the getters. Nothing here validates, copies or derives any value. Only
 * getInstance and setInstance are synchronized. After clear() or setInstance(null), the next
 * getInstance call starts a new, empty object, while references obtained earlier keep pointing at
 * the old one with its old values.
 */
package com.telletra.dki.activity.work_orders;

import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.new_work_order_response.SuppliesNeeded;
import com.telletra.dki.model.orders.WoEquipment;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.model.supplies.Supply;

import java.util.List;

public class WorkOrderUtilities {
    /**
     * Built eagerly when the class loads, so getInstance returns this object until clear or
     * setInstance replaces it.
     */
    private static WorkOrderUtilities singleton = new WorkOrderUtilities();
    private String ExpectedDuration;
    /**
     * Boxed Integers that stay null until set, so a caller that unboxes one before it is set gets
     * a NullPointerException.
     */
    private Integer jobID, SubJobID, DocusketchTourID,WorkOrderID;
    private String AudienceEmails;
    /**
     * Each list field stores the reference handed to its setter, so later changes the caller makes
     * to that list show through the getter.
     */
    private List<WoTasks> WoTasks;
    private Integer WoStatus;
    private String WoStartDate;
    private String WoEndDate;
    private List<Integer> TeamID;
    private List<FetchMyTeamList> Teams;
    private List<Integer> AssignedUsersIDs;
    private String Contacts;
    private List<Integer> AudienceStaffIDs;
    private List<String> Users;
    private String WoSubject;
    private String WoDescription;
    /**
     * A primitive, so it reads false until setEmail is called.
     */
    private boolean Email;
    private List<Integer> AudienceTypes;
    private List<Supply> Supplies;
    private List<WoEquipment> WoEquipment;
    private List<SuppliesNeeded> suppliesNeeded;
    private List<Attachment>WoAttachments;
    private String woFriendlyName;
    private List<MediaAttachment>WorkOrderAttachments;
    /**
     * Starts at 0 and changes only through setSyncFailedCounter; nothing in this class increments
     * it.
     */
    private int syncFailedCounter;
    /**
     * A primitive that reads 0 until setDBId is called.
     */
    private int DBId;

    /**
     * Returns the current shared object, or creates and stores a new one when the field is null.
     * The field is null after clear() or setInstance(null).
     */
    public static synchronized WorkOrderUtilities getInstance(){
        return WorkOrderUtilities.singleton !=null ? WorkOrderUtilities.singleton :(singleton= new WorkOrderUtilities());
    }

    /**
     * Replaces the shared object. Passing null makes the next getInstance call create a fresh,
     * empty instance.
     */
    public static synchronized void setInstance(WorkOrderUtilities singleton) {
        WorkOrderUtilities.singleton = singleton;
    }

    /**
     * An instance method that resets the static field, not this object's fields. The object it is
     * called on keeps its values for anyone still holding it, while the next getInstance returns a
     * new instance with every field unset.
     */
    public void clear(){
        singleton=null;
    }

    public String getExpectedDuration() {
        return ExpectedDuration;
    }

    public void setExpectedDuration(String expectedDuration) {
        ExpectedDuration = expectedDuration;
    }

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }


    public String getAudienceEmails() {
        return AudienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        AudienceEmails = audienceEmails;
    }


    public List<WoTasks> getWoTasks() {
        return WoTasks;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setWoTasks(List<WoTasks> woTasks) {
        WoTasks = woTasks;
    }

    public Integer getSubJobID() {
        return SubJobID;
    }

    public void setSubJobID(Integer subJobID) {
        SubJobID = subJobID;
    }

    public Integer getDocusketchTourID() {
        return DocusketchTourID;
    }

    public void setDocusketchTourID(Integer docusketchTourID) {
        DocusketchTourID = docusketchTourID;
    }

    public Integer getWoStatus() {
        return WoStatus;
    }

    public void setWoStatus(Integer woStatus) {
        WoStatus = woStatus;
    }

    public String getWoStartDate() {
        return WoStartDate;
    }

    public void setWoStartDate(String woStartDate) {
        WoStartDate = woStartDate;
    }

    public String getWoEndDate() {
        return WoEndDate;
    }

    public void setWoEndDate(String woEndDate) {
        WoEndDate = woEndDate;
    }

    public List<Integer> getTeamID() {
        return TeamID;
    }

    public void setTeamID(List<Integer> teamID) {
        TeamID = teamID;
    }

    public List<FetchMyTeamList> getTeams() {
        return Teams;
    }

    public void setTeams(List<FetchMyTeamList> teams) {
        Teams = teams;
    }

    public List<Integer> getAssignedUsersIDs() {
        return AssignedUsersIDs;
    }

    public void setAssignedUsersIDs(List<Integer> assignedUsersIDs) {
        AssignedUsersIDs = assignedUsersIDs;
    }

    public List<String> getUsers() {
        return Users;
    }

    public void setUsers(List<String> users) {
        Users = users;
    }

    public String getWoSubject() {
        return WoSubject;
    }

    public void setWoSubject(String woSubject) {
        WoSubject = woSubject;
    }

    public String getWoDescription() {
        return WoDescription;
    }

    public void setWoDescription(String woDescription) {
        WoDescription = woDescription;
    }

    public boolean isEmail() {
        return Email;
    }

    public void setEmail(boolean email) {
        Email = email;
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

    public void setWorkOrderID(Integer workOrderID) {
        WorkOrderID = workOrderID;
    }

    public List<Supply> getSupplies() {
        return Supplies;
    }

    public void setSupplies(List<Supply> supplies) {
        Supplies = supplies;
    }

    public List<WoEquipment> getWoEquipment() {
        return WoEquipment;
    }

    public List<SuppliesNeeded> getSuppliesNeeded() {
        return suppliesNeeded;
    }

    public void setSuppliesNeeded(List<SuppliesNeeded> suppliesNeeded) {
        this.suppliesNeeded = suppliesNeeded;
    }

    /**
     * This setter sits apart from its getter, but both use the same WoEquipment field.
     */
    public void setWoEquipment(List<WoEquipment> woEquipment) {
        WoEquipment = woEquipment;
    }


    public List<Attachment> getWoAttachments() {
        return WoAttachments;
    }

    public void setWoAttachments(List<Attachment> woAttachments) {
        WoAttachments = woAttachments;
    }

    public List<MediaAttachment> getWorkOrderAttachments() {
        return WorkOrderAttachments;
    }

    public void setWorkOrderAttachments(List<MediaAttachment> workOrderAttachments) {
        WorkOrderAttachments = workOrderAttachments;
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

    public String getWoFriendlyName() {
        return woFriendlyName;
    }

    public void setWoFriendlyName(String woFriendlyName) {
        this.woFriendlyName = woFriendlyName;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    public int getDBId() {
        return DBId;
    }

    public void setDBId(int DBId) {
        this.DBId = DBId;
    }
}
