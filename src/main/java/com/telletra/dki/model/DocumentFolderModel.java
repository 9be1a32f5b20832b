/*
 * Holds one document or folder entry as a mutable bean that Android can pass between components
 * through a Parcel. It carries a name, a path, a folder/file flag, an image value and the job
 * media record fields. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR ties the two together. Identity is the job media ID alone, so equals
 * and hashCode ignore every other field.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentFolderModel implements Parcelable {

    private String fileName;
    private String path;
    /**
     * Read and written through getType and setType rather than an accessor named after the field;
     * it goes into the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean fileType;
    private int image;
    private int jobMediaID;
    private int jobID;
    private int roomID;
    private int levelID;
    private String mimeType;
    private int contentLength;
    private String createdOn;
    private String uploadedBy;
    private String mediaLink;
    private int mediaType;
    private String jobFriendlyName;
    private String description;
    private int mediaFolder;

    /**
     * Leaves every field at its default: null for each string, false for fileType and 0 for each
     * int, including jobMediaID.
     */
    public DocumentFolderModel() {

    }

    public DocumentFolderModel(String fileName, String path, boolean fileType) {
        this.fileName = fileName;
        this.path = path;
        this.fileType = fileType;
    }

    public DocumentFolderModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads in the same sequence writeToParcel uses, which differs from declaration order because
     * image comes before fileType; reordering either side alone shifts every later value into the
     * wrong field.
     */
    protected DocumentFolderModel(Parcel in) {
        fileName = in.readString();
        path = in.readString();
        image = in.readInt();
        // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
        fileType = in.readByte() != 0;
        jobMediaID = in.readInt();
        jobID = in.readInt();
        roomID = in.readInt();
        levelID = in.readInt();
        mimeType = in.readString();
        contentLength = in.readInt();
        createdOn = in.readString();
        uploadedBy = in.readString();
        mediaLink = in.readString();
        mediaType = in.readInt();
        jobFriendlyName = in.readString();
        description = in.readString();
        mediaFolder = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getType() {
        return fileType;
    }

    public void setType(boolean fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Any code that turns the model into text shows only the file name, not the path or IDs.
     */
    @Override
    public String toString() {
        return fileName;
    }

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

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getLevelID() {
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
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

    public String getMediaLink() {
        return mediaLink;
    }

    public void setMediaLink(String mediaLink) {
        this.mediaLink = mediaLink;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getJobFriendlyName() {
        return jobFriendlyName;
    }

    public void setJobFriendlyName(String jobFriendlyName) {
        this.jobFriendlyName = jobFriendlyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMediaFolder() {
        return mediaFolder;
    }

    public void setMediaFolder(int mediaFolder) {
        this.mediaFolder = mediaFolder;
    }

    /**
     * Two models are equal when their job media IDs match, whatever their names or paths. Models
     * whose ID was never set all hold 0 and so compare equal, which affects lookups such as
     * contains or indexOf and membership in hash sets.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DocumentFolderModel)) {
            return false;
        }

        DocumentFolderModel model = (DocumentFolderModel) obj;
        return jobMediaID == model.jobMediaID;
    }

    /**
     * Returns the ID itself, so equal models, which share an ID, always share a hash code.
     */
    @Override
    public int hashCode() {
        return jobMediaID;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the layout the Parcel constructor reads back, so a new field must be added
     * at the same position on both sides. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeInt(image);
        dest.writeByte((byte) (fileType ? 1 : 0));
        dest.writeInt(jobMediaID);
        dest.writeInt(jobID);
        dest.writeInt(roomID);
        dest.writeInt(levelID);
        dest.writeString(mimeType);
        dest.writeInt(contentLength);
        dest.writeString(createdOn);
        dest.writeString(uploadedBy);
        dest.writeString(mediaLink);
        dest.writeInt(mediaType);
        dest.writeString(jobFriendlyName);
        dest.writeString(description);
        dest.writeInt(mediaFolder);
    }

    /**
     * Android looks up this static field to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<DocumentFolderModel> CREATOR = new Creator<DocumentFolderModel>() {
        @Override
        public DocumentFolderModel createFromParcel(Parcel in) {
            return new DocumentFolderModel(in);
        }

        @Override
        public DocumentFolderModel[] newArray(int size) {
            return new DocumentFolderModel[size];
        }
    };
}
