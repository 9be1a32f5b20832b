/*
 * Describes one media file attached to a job. Server ids, links, type and labelling flags arrive
 * from Gson under the annotated JSON keys, while the unannotated fields (local path, file name,
 * database id and the XA and Symb flags) hold state the app sets itself. Every field travels
 * through a Parcel: writeToParcel writes them in a fixed sequence, with booleans as single bytes,
 * and the Parcel constructor reads the same sequence back. Any new field therefore has to be added
 * at the same position in both. The no-argument constructor sets the defaults a new item starts
 * from.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildModel implements Parcelable {
    private String Name = "";
    /**
     * Selection state kept beside the server data; unannotated like Name, and parcelled as a byte
     * right after Name.
     */
    private boolean isSelected = false;
    /**
     * The ids are primitives defaulting to 0 rather than null, so an absent id cannot be told
     * apart from an id of 0 sent by the server.
     */
    @SerializedName("JobMediaID")
    @Expose
    private int jobMediaID = 0;
    @SerializedName("JobID")
    @Expose
    private int jobID = 0;

    @SerializedName("RoomID")
    @Expose
    private int roomID = 0;

    /**
     * Filled from DBRoomID and kept apart from roomID; the two are parcelled in adjacent slots,
     * roomID first.
     */
    @SerializedName("DBRoomID")
    @Expose
    private int DBroomID = 0;

    @SerializedName("LevelID")
    @Expose
    private int levelID = 0;
    @SerializedName("MimeType")
    @Expose
    private String mimeType = "";
    /**
     * An int, so a JSON number above Integer.MAX_VALUE (about 2 GB as a byte count) makes Gson's
     * int parsing throw instead of storing a value.
     */
    @SerializedName("ContentLength")
    @Expose
    private int contentLength = 0;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn = "";
    @SerializedName("UploadedBy")
    @Expose
    private String uploadedBy = "";
    /**
     * Three links are held here: mediaBytesLink, fullMediaLink and thumbLink. Each defaults to an
     * empty string, not null.
     */
    @SerializedName("MediaBytesLink")
    @Expose
    private String mediaBytesLink = "";


    @SerializedName("FullMediaLink")
    @Expose
    private String fullMediaLink = "";

    @SerializedName("ThumbLink")
    @Expose
    private String thumbLink = "";
    @SerializedName("MediaType")
    @Expose
    private int mediaType = 0;
    @SerializedName("JobFriendlyName")
    @Expose
    private String jobFriendlyName = "";
    /**
     * Unlike its neighbours, this JSON key is the lower-case description.
     */
    @SerializedName("description")
    @Expose
    private String description = "";
    @SerializedName("FileDesc")
    @Expose
    private String fileDesc = "";
    @SerializedName("FileLabel")
    @Expose
    private String fileLabel = "";
    @SerializedName("MediaFolder")
    @Expose
    private int mediaFolder = 0;
    /**
     * Reached through two getter/setter pairs, getIsExternal/setIsExternal and
     * isExternal/setExternal. Both pairs read and write this one field.
     */
    @SerializedName("IsExternal")
    @Expose
    private boolean isExternal = false;

    @SerializedName("IsEditable")
    @Expose
    private boolean isEditable = false;

    @SerializedName("FormEntryID")
    @Expose
    private int formEntryID = 0;

    /**
     * isSigned and signedDate are set independently; nothing in this class clears signedDate when
     * isSigned turns false.
     */
    @SerializedName("IsSigned")
    @Expose
    private boolean isSigned = false;


    @SerializedName("IsCover")
    @Expose
    private boolean isCover = false;

    @SerializedName("IsCause")
    @Expose
    private boolean isCause = false;

    @SerializedName("IsEvidence")
    @Expose
    private boolean isEvidence = false;

    @SerializedName("IsSalvage")
    @Expose
    private boolean isSalvage = false;

    @SerializedName("IsUnrelatedDamage")
    @Expose
    private boolean isUnrelatedDamage = false;

    @SerializedName("IsEstimating")
    @Expose
    private boolean isEstimating = false;

    @SerializedName("SignedDate")
    @Expose
    private String signedDate = "";


    @SerializedName("FormTemplateID")
    @Expose
    private int formTemplateID = 0;

    /**
     * Null both as a field default and in the no-argument constructor, so callers must handle a
     * missing list. It is the only collection field and is parcelled with writeList.
     */
    @SerializedName("JobTypeIDs")
    @Expose
    private List<Integer> jobTypeIDs = null;


    private String mediaLocationLocal = "";

    private String fileName = "";

    private boolean isFullRes = false;

    /**
     * dBId, jobDetailId and the four XA/Symb flags are not reset by the no-argument constructor,
     * so they start at Java's defaults of 0 and false.
     */
    private int dBId;

    private int jobDetailId;

    /**
     * isXA and isXAProcessing, like isSymb and isSymbProcessing, are separate flags. Nothing here
     * ties one to the other, so callers set each explicitly.
     */
    private boolean isXA;

    private boolean isXAProcessing;

    private boolean isSymb;

    private boolean isSymbProcessing;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public String getMediaBytesLink() {
        return mediaBytesLink;
    }

    public void setMediaBytesLink(String mediaBytesLink) {
        this.mediaBytesLink = mediaBytesLink;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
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

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getFileLabel() {
        return fileLabel;
    }

    public void setFileLabel(String fileLabel) {
        this.fileLabel = fileLabel;
    }

    public Object getMediaFolder() {
        return mediaFolder;
    }

    public void setMediaFolder(int mediaFolder) {
        this.mediaFolder = mediaFolder;
    }

    public boolean getIsExternal() {
        return isExternal;
    }

    public void setIsExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public int getDBroomID() {
        return DBroomID;
    }

    public void setDBroomID(int DBroomID) {
        this.DBroomID = DBroomID;
    }

    public String getFullMediaLink() {
        return fullMediaLink;
    }

    public void setFullMediaLink(String fullMediaLink) {
        this.fullMediaLink = fullMediaLink;
    }

    /**
     * Re-applies the same defaults as the field initializers: empty strings, zeros, false, and
     * null for jobTypeIDs. Gson uses a no-argument constructor when one exists, so JSON keys that
     * are absent keep these values instead of becoming null.
     */
    public ChildModel() {
        Name = "";
        isSelected = false;
        jobMediaID = 0;
        jobID = 0;
        roomID = 0;
        DBroomID = 0;
        levelID = 0;
        mimeType = "";
        contentLength = 0;
        createdOn = "";
        uploadedBy = "";
        mediaBytesLink = "";
        fullMediaLink = "";
        thumbLink = "";
        mediaType = 0;
        jobFriendlyName = "";
        description = "";
        fileDesc = "";
        fileLabel = "";
        mediaFolder = 0;
        isExternal = false;
        isEditable = false;
        formEntryID = 0;
        isSigned = false;
        isCover = false;
        isCause = false;
        isEvidence = false;
        isSalvage = false;
        isUnrelatedDamage = false;
        isEstimating = false;
        signedDate = "";
        formTemplateID = 0;
        // Matches the field's declared default; getJobTypeIDs returns null until a list is set or
        // deserialised.
        jobTypeIDs = null;
        mediaLocationLocal = "";
        fileName = "";
        isFullRes = false;
    }

    public String getMediaLocationLocal() {
        return mediaLocationLocal;
    }

    public void setMediaLocationLocal(String mediaLocationLocal) {
        this.mediaLocationLocal = mediaLocationLocal;
    }

    public boolean isFullRes() {
        return isFullRes;
    }

    public void setFullRes(boolean fullRes) {
        isFullRes = fullRes;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public int getFormEntryID() {
        return formEntryID;
    }

    public void setFormEntryID(int formEntryID) {
        this.formEntryID = formEntryID;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public boolean isCause() {
        return isCause;
    }

    public void setCause(boolean cause) {
        isCause = cause;
    }

    public boolean isEvidence() {
        return isEvidence;
    }

    public void setEvidence(boolean evidence) {
        isEvidence = evidence;
    }

    public boolean isSalvage() {
        return isSalvage;
    }

    public void setSalvage(boolean salvage) {
        isSalvage = salvage;
    }

    public boolean isUnrelatedDamage() {
        return isUnrelatedDamage;
    }

    public void setUnrelatedDamage(boolean unrelatedDamage) {
        isUnrelatedDamage = unrelatedDamage;
    }

    public boolean isEstimating() {
        return isEstimating;
    }

    public void setEstimating(boolean estimating) {
        isEstimating = estimating;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public int getFormTemplateID() {
        return formTemplateID;
    }

    public void setFormTemplateID(int formTemplateID) {
        this.formTemplateID = formTemplateID;
    }

    public List<Integer> getJobTypeIDs() {
        return jobTypeIDs;
    }

    public void setJobTypeIDs(List<Integer> jobTypeIDs) {
        this.jobTypeIDs = jobTypeIDs;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getJobDetailId() {
        return jobDetailId;
    }

    public void setJobDetailId(int jobDetailId) {
        this.jobDetailId = jobDetailId;
    }

    public boolean isXA() {
        return isXA;
    }

    public void setXA(boolean XA) {
        isXA = XA;
    }

    public boolean isXAProcessing() {
        return isXAProcessing;
    }

    public void setXAProcessing(boolean XAProcessing) {
        isXAProcessing = XAProcessing;
    }

    public boolean isSymb() {
        return isSymb;
    }

    public void setSymb(boolean symb) {
        isSymb = symb;
    }

    public boolean isSymbProcessing() {
        return isSymbProcessing;
    }

    public void setSymbProcessing(boolean symbProcessing) {
        isSymbProcessing = symbProcessing;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name goes first because the Parcel constructor reads it first. Every later write pairs
        // with the read at the same position.
        dest.writeString(Name);
        // Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true. For example, isSelected=true writes 1, which reads back as 1 != 0,
        // i.e. true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(jobMediaID);
        dest.writeInt(jobID);
        dest.writeInt(roomID);
        dest.writeInt(DBroomID);
        dest.writeInt(levelID);
        dest.writeString(mimeType);
        dest.writeInt(contentLength);
        dest.writeString(createdOn);
        dest.writeString(uploadedBy);
        dest.writeString(mediaBytesLink);
        dest.writeString(fullMediaLink);
        dest.writeString(thumbLink);
        dest.writeInt(mediaType);
        dest.writeString(jobFriendlyName);
        dest.writeString(description);
        dest.writeString(fileDesc);
        dest.writeString(fileLabel);
        dest.writeInt(mediaFolder);
        dest.writeByte((byte) (isExternal ? 1 : 0));
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeInt(formEntryID);
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeByte((byte) (isCover ? 1 : 0));
        dest.writeByte((byte) (isCause ? 1 : 0));
        dest.writeByte((byte) (isEvidence ? 1 : 0));
        dest.writeByte((byte) (isSalvage ? 1 : 0));
        dest.writeByte((byte) (isUnrelatedDamage ? 1 : 0));
        dest.writeByte((byte) (isEstimating ? 1 : 0));
        dest.writeString(signedDate);
        dest.writeInt(formTemplateID);
        // writeList tags each element's type so readArrayList can rebuild the Integers.
        dest.writeList(jobTypeIDs);
        dest.writeString(mediaLocationLocal);
        dest.writeString(fileName);
        dest.writeInt(dBId);
        dest.writeInt(jobDetailId);
        // isFullRes is declared before dBId but written after jobDetailId; the constructor reads
        // it at this same later position, so the two orders must change together.
        dest.writeByte((byte) (isFullRes ? 1 : 0));
        dest.writeByte((byte) (isXA ? 1 : 0));
        dest.writeByte((byte) (isXAProcessing ? 1 : 0));
        dest.writeByte((byte) (isSymb ? 1 : 0));
        dest.writeByte((byte) (isSymbProcessing ? 1 : 0));
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it. The field initializers run
     * first, but each one is overwritten here.
     */
    protected ChildModel(Parcel in) {
        Name = in.readString();
        isSelected = in.readByte() != 0;
        jobMediaID = in.readInt();
        jobID = in.readInt();
        roomID = in.readInt();
        DBroomID = in.readInt();
        levelID = in.readInt();
        // readString returns null when null was written, so a string set to null through its
        // setter comes back null rather than as the empty default.
        mimeType = in.readString();
        contentLength = in.readInt();
        createdOn = in.readString();
        uploadedBy = in.readString();
        mediaBytesLink = in.readString();
        fullMediaLink = in.readString();
        thumbLink = in.readString();
        mediaType = in.readInt();
        jobFriendlyName = in.readString();
        description = in.readString();
        fileDesc = in.readString();
        fileLabel = in.readString();
        mediaFolder = in.readInt();
        isExternal = in.readByte() != 0;
        isEditable = in.readByte() != 0;
        formEntryID = in.readInt();
        isSigned = in.readByte() != 0;
        isCover = in.readByte() != 0;
        isCause = in.readByte() != 0;
        isEvidence = in.readByte() != 0;
        isSalvage = in.readByte() != 0;
        isUnrelatedDamage = in.readByte() != 0;
        isEstimating = in.readByte() != 0;
        signedDate = in.readString();
        formTemplateID = in.readInt();
        // Returns null when a null list was written
        jobTypeIDs = in.readArrayList(Integer.class.getClassLoader());
        mediaLocationLocal = in.readString();
        fileName = in.readString();
        dBId = in.readInt();
        jobDetailId = in.readInt();
        isFullRes = in.readByte() != 0;
        isXA = in.readByte() != 0;
        isXAProcessing = in.readByte() != 0;
        isSymb = in.readByte() != 0;
        isSymbProcessing = in.readByte() != 0;
    }

    /**
     * The static field Android looks up by name to rebuild ChildModel, including inside parcelled
     * lists and arrays, where newArray is used.
     */
    public static final Creator<ChildModel> CREATOR = new Creator<ChildModel>() {
        @Override
        public ChildModel createFromParcel(Parcel in) {
            return new ChildModel(in);
        }

        @Override
        public ChildModel[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new ChildModel[size];
        }
    };
}
