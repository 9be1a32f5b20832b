/*
 * Holds a job note as a Gson-mapped object with these parts: the note text; the job, level and
 * room IDs; sub-job IDs; audience types and emails; resend and third-party flags. Each of these is
 * bound by @SerializedName to a JSON key. The full constructor fills every annotated field except
 * dBId. isUpdated and syncFailedCounter carry no Gson annotations and change only through their
 * own setters.
 */
package com.telletra.dki.model.notepull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobNoteRequestModel {

    /**
     * Mapped to "DBId". Being a primitive, it reads as 0 when never set.
     */
    @SerializedName("DBId")
    @Expose
    private int dBId;

    /**
     * The full constructor does not touch this flag or syncFailedCounter, so they stay false and 0
     * until setUpdated or setSyncFailedCounter runs.
     */
    private boolean isUpdated;

    private int syncFailedCounter;

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    @SerializedName("Note")
    @Expose
    private String note;
    /**
     * The key "jobID" starts in lower case, while neighbouring keys such as "LevelID" and "RoomID"
     * start upper case. Gson requires each key to match exactly.
     */
    @SerializedName("jobID")
    @Expose
    private int jobID;
    @SerializedName("LevelID")
    @Expose
    private int levelID;
    @SerializedName("RoomID")
    @Expose
    private int roomID;
    @SerializedName("SubJobIDs")
    @Expose
    private List<Integer> subJobIDs = null;

    @SerializedName("AudienceTypes")
    @Expose
    private List<Integer> audienceTypes = null;

    public List<Integer> getAudienceTypes() {
        return audienceTypes;
    }

    public void setAudienceTypes(List<Integer> audienceTypes) {
        this.audienceTypes = audienceTypes;
    }

    @SerializedName("AudienceEmails")
    @Expose
    private String audienceEmails;

    /**
     * This is a boxed Boolean, unlike the primitive flags, so it can be null. isResendEmail()
     * returns it unchanged, null included.
     */
    @SerializedName("ResendEmail")
    @Expose
    private Boolean isResendEmail;

    @SerializedName("UploadToThirdParty")
    @Expose
    private Boolean uploadToThirdParty;

    public Boolean getUploadToThirdParty() {
        return uploadToThirdParty;
    }

    public void setUploadToThirdParty(Boolean uploadToThirdParty) {
        this.uploadToThirdParty = uploadToThirdParty;
    }

    @SerializedName("noteID")
    @Expose
    private Integer noteID;

    /**
     * The getter guards against null before unboxing. A noteID of null returns 0, and 42 returns
     * 42, so callers never get null from it.
     */
    public int getNoteID() {
        return noteID == null ? 0 : noteID;
    }

    public void setNoteID(Integer noteID) {
        this.noteID = noteID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<Integer> getSubJobIDs() {
        return subJobIDs;
    }

    public void setSubJobIDs(List<Integer> subJobIDs) {
        this.subJobIDs = subJobIDs;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public int getLevelID() {
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getAudienceEmails() {
        return audienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        this.audienceEmails = audienceEmails;
    }

    public Boolean isResendEmail() {
        return isResendEmail;
    }

    public void setResendEmail(Boolean resendEmail) {
        isResendEmail = resendEmail;
    }

    /**
     * Both lists are set to null again, matching their initializers. Every other field keeps its
     * Java default.
     */
    public JobNoteRequestModel() {
        subJobIDs = null;
        audienceTypes = null;
    }

    /**
     * dBId is the one annotated field left at 0 here. The resentEmail argument is stored in
     * isResendEmail.
     */
    public JobNoteRequestModel(Integer noteID, String note, List<Integer> subJobIDs, int jobID, int levelID, int roomID, List<Integer> audienceTypes, String audienceEmails, Boolean resentEmail, Boolean uploadToThirdParty) {
        this.noteID = noteID;
        this.note = note;
        this.subJobIDs = subJobIDs;
        this.jobID = jobID;
        this.levelID = levelID;
        this.roomID = roomID;
        this.audienceTypes = audienceTypes;
        this.audienceEmails = audienceEmails;
        this.isResendEmail = resentEmail;
        this.uploadToThirdParty = uploadToThirdParty;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
