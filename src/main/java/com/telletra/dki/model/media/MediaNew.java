/*
 * Models one media item as exchanged with the server in JSON, plus fields kept only on the device
 * for upload tracking. An item belongs to a job and may also point at a level and a room, both by
 * server ID (levelID, roomID) and by local database ID (levelDBID, roomDBID). Annotated fields map
 * to JSON keys, and the unannotated ones hold local state such as sync retries and storage
 * location. Every accessor reads or writes one field with no checks.
 */
package com.telletra.dki.model.media;

import com.telletra.dki.model.sub_details.MediaFlag;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaNew {

    @SerializedName("FileDescription")
    @Expose
    private String fileDescription;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * A primitive, so a missing JobID parses as 0. levelID and roomID are boxed instead and stay
     * null when absent, and Gson leaves null fields out of its output by default.
     */
    @SerializedName("JobID")
    @Expose
    private int jobID;
    @SerializedName("LevelID")
    @Expose
    private Integer levelID;
    @SerializedName("RoomID")
    @Expose
    private Integer roomID;
    /**
     * Starts as a fresh MediaFlag, so a new item has non-null flags. setMediaFlag or a JSON null
     * can still replace it with null.
     */
    @SerializedName("MediaFlags")
    @Expose
    private MediaFlag mediaFlag = new MediaFlag();
    @SerializedName("FileName")
    @Expose
    private String fileName;
    /**
     * Stored as a long, while LevelNew and RoomNew hold their DbID as an Integer; a value above
     * Integer.MAX_VALUE would not fit there.
     */
    @SerializedName("DbID")
    @Expose
    private long dbID;
    @SerializedName("MimeType")
    @Expose
    private String mimeType;
    @SerializedName("JobTypes")
    @Expose
    private List<Integer> jobTypes;
    /**
     * Boxed, so an absent MediaFolder stays null rather than becoming 0.
     */
    @SerializedName("MediaFolder")
    @Expose
    private Integer mediaFolder;
    private String mediaLocationLocal;

    @SerializedName("Media")
    @Expose
    private String media;
    @SerializedName("JobMediaID")
    @Expose
    private int jobMediaID;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("UploadedBy")
    @Expose
    private String uploadedBy;

    @SerializedName("UploadToThirdParty")
    @Expose
    private boolean uploadToThirdParty;

    private int jobDetailID;
    private String mediaLink;
    private Integer levelDBID;
    private Integer roomDBID;
    /**
     * Starts at 0 and changes only through setSyncFailedCounter; nothing in this class increments
     * or caps it.
     */
    private int syncFailedCounter;
    /**
     * The accessors drop the "is" prefix (isUpdated/setUpdated,
     * isInternalStorage/setInternalStorage). Gson reads fields directly, so any JSON would use the
     * field names instead.
     */
    private boolean isUpdated;
    private boolean isInternalStorage;

    public int getJobMediaID() {
        return jobMediaID;
    }

    public void setJobMediaID(int jobMediaID) {
        this.jobMediaID = jobMediaID;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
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


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }


    public MediaFlag getMediaFlag() {
        return mediaFlag;
    }

    public void setMediaFlag(MediaFlag mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDbID() {
        return dbID;
    }

    public void setDbID(long dbID) {
        this.dbID = dbID;
    }

    public List<Integer> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<Integer> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public Integer getMediaFolder() {
        return mediaFolder;
    }

    public void setMediaFolder(Integer mediaFolder) {
        this.mediaFolder = mediaFolder;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMediaLink() {
        return mediaLink;
    }

    public void setMediaLink(String mediaLink) {
        this.mediaLink = mediaLink;
    }

    public String getMediaLocationLocal() {
        return mediaLocationLocal;
    }

    public void setMediaLocationLocal(String mediaLocationLocal) {
        this.mediaLocationLocal = mediaLocationLocal;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public int getJobDetailID() {
        return jobDetailID;
    }

    public void setJobDetailID(int jobDetailID) {
        this.jobDetailID = jobDetailID;
    }

    public Integer getLevelDBID() {
        return levelDBID;
    }

    public void setLevelDBID(Integer levelDBID) {
        this.levelDBID = levelDBID;
    }

    public Integer getRoomDBID() {
        return roomDBID;
    }

    public void setRoomDBID(Integer roomDBID) {
        this.roomDBID = roomDBID;
    }

    public boolean isUploadToThirdParty() {
        return uploadToThirdParty;
    }

    public void setUploadToThirdParty(boolean uploadToThirdParty) {
        this.uploadToThirdParty = uploadToThirdParty;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isInternalStorage() {
        return isInternalStorage;
    }

    public void setInternalStorage(boolean internalStorage) {
        isInternalStorage = internalStorage;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

}
