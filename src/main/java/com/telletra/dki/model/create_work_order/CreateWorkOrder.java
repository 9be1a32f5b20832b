/*
 * Plain holder for the fields of a work order, filled through setters and read through getters,
 * with no logic of its own. Unlike the models in the acessCode package, no field carries
 * @SerializedName or @Expose, so under Gson's default naming each JSON key would be the Java field
 * name, such as "workOrderID". Every numeric field is a boxed Integer, so null rather than 0 marks
 * a value that was never set.
 */
package com.telletra.dki.model.create_work_order;

import com.telletra.dki.model.orders.WoEquipment;
import com.telletra.dki.model.orders.WoTasks;

import java.util.List;

public class CreateWorkOrder {

    /**
     * Assigning the result of any Integer getter to an int unboxes it and throws
     * NullPointerException when the field was never set.
     */
    private Integer workOrderID;
    private Integer roomID;
    private Integer levelID;
    private Integer subJobID;
    private String woSubject;
    private String woDescription;
    /**
     * Typed as Object, so any value can be stored; code reading it must check or cast the type.
     */
    private Object dateCreated;
    /**
     * The start date and the expected duration are plain strings; nothing here parses or validates
     * their format.
     */
    private String woStartDate;
    private String expectedDuration;
    private Integer woStatus;
    private Integer teamID;
    private Integer accountingItemCode;
    /**
     * Each list starts as null rather than empty, so code reading these fields must handle null
     * before iterating or taking a size.
     */
    private List<Integer> supplyIDs = null;
    private List<Integer> audienceTypes = null;
    private String audienceEmails;
    private Integer taskCodeID;
    private Integer dBId;
    /**
     * Holds WoEquipment and WoTasks items from the orders package; this class only stores the
     * lists.
     */
    private List<WoEquipment> woEquipment = null;
    private List<WoTasks> woTasks = null;
    private List<Integer> assignedUsersIDs = null;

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

    public Integer getSubJobID() {
        return subJobID;
    }

    public void setSubJobID(Integer subJobID) {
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

    public Object getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Object dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getWoStartDate() {
        return woStartDate;
    }

    public void setWoStartDate(String woStartDate) {
        this.woStartDate = woStartDate;
    }

    public String getExpectedDuration() {
        return expectedDuration;
    }

    public void setExpectedDuration(String expectedDuration) {
        this.expectedDuration = expectedDuration;
    }

    public Integer getWoStatus() {
        return woStatus;
    }

    public void setWoStatus(Integer woStatus) {
        this.woStatus = woStatus;
    }

    public Integer getTeamID() {
        return teamID;
    }

    public void setTeamID(Integer teamID) {
        this.teamID = teamID;
    }

    public Integer getAccountingItemCode() {
        return accountingItemCode;
    }

    public void setAccountingItemCode(Integer accountingItemCode) {
        this.accountingItemCode = accountingItemCode;
    }

    public List<Integer> getSupplyIDs() {
        return supplyIDs;
    }

    /**
     * Each list setter stores the reference it is given, so later changes the caller makes to that
     * list show up here too.
     */
    public void setSupplyIDs(List<Integer> supplyIDs) {
        this.supplyIDs = supplyIDs;
    }

    public List<Integer> getAudienceTypes() {
        return audienceTypes;
    }

    public void setAudienceTypes(List<Integer> audienceTypes) {
        this.audienceTypes = audienceTypes;
    }

    public String getAudienceEmails() {
        return audienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        this.audienceEmails = audienceEmails;
    }

    public Integer getTaskCodeID() {
        return taskCodeID;
    }

    public void setTaskCodeID(Integer taskCodeID) {
        this.taskCodeID = taskCodeID;
    }

    /**
     * Named getDBId and setDBId here, whereas the acessCode models use getdBId and setdBId; code
     * that calls these accessors by name must use this spelling.
     */
    public Integer getDBId() {
        return dBId;
    }

    public void setDBId(Integer dBId) {
        this.dBId = dBId;
    }

    public List<WoEquipment> getWoEquipment() {
        return woEquipment;
    }

    public void setWoEquipment(List<WoEquipment> woEquipment) {
        this.woEquipment = woEquipment;
    }

    public List<WoTasks> getWoTasks() {
        return woTasks;
    }

    public void setWoTasks(List<WoTasks> woTasks) {
        this.woTasks = woTasks;
    }

    public List<Integer> getAssignedUsersIDs() {
        return assignedUsersIDs;
    }

    public void setAssignedUsersIDs(List<Integer> assignedUsersIDs) {
        this.assignedUsersIDs = assignedUsersIDs;
    }
}
