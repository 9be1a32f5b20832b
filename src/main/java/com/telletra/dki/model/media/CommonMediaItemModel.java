/*
 * Holds one media record that Gson reads from and writes to JSON under the @SerializedName keys,
 * and carries the same record between Android components as a Parcelable. The annotated fields map
 * to JSON keys; the unannotated ones hold local state such as a file path, a selection flag and
 * sync flags. writeToParcel and the Parcel constructor stream the fields in one fixed order, with
 * booleans as single bytes, and CREATOR rebuilds instances from that stream. The no-arg
 * constructor fills strings with "" and flags with false, while the two name-taking constructors
 * set only the fields they receive.
 */
package com.telletra.dki.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The accessors below only read or assign their field, with no checks or copying; getJobTypeIDs
 * hands out the stored list reference itself, so changes to that list change this object.
 */
public class CommonMediaItemModel implements Parcelable {

    @Expose
    @SerializedName("IsEditable")
    private boolean isEditable;

    @Expose
    @SerializedName("FormEntryID")
    private int formEntryID;

    @Expose
    @SerializedName("IsSigned")
    private boolean isSigned;

    @Expose
    @SerializedName("SignedDate")
    private String signedDate;

    @Expose
    @SerializedName("JobMediaID")
    private int jobMediaID;

    @Expose
    @SerializedName("JobID")
    private int jobID;

    @Expose
    @SerializedName("RoomID")
    private int roomID;

    @Expose
    @SerializedName("LevelID")
    private int levelID;

    @Expose
    @SerializedName("MimeType")
    private String mimeType;

    @Expose
    @SerializedName("ContentLength")
    private int contentLength;

    @Expose
    @SerializedName("CreatedOn")
    private String createdOn;

    @Expose
    @SerializedName("UploadedBy")
    private String uploadedBy;

    @Expose
    @SerializedName("MediaBytesLink")
    private String mediaBytesLink;

    @Expose
    @SerializedName("MediaType")
    private int mediaType;

    @Expose
    @SerializedName("MediaFolder")
    private int mediaFolder;

    @Expose
    @SerializedName("Description")
    private String description;

    @Expose
    @SerializedName("FileDesc")
    private String fileDesc;

    @Expose
    @SerializedName("FileLabel")
    private String fileLabel;

    @Expose
    @SerializedName("IsExternal")
    private boolean isExternal;

    @Expose
    @SerializedName("JobFriendlyName")
    private String jobFriendlyName;

    @Expose
    @SerializedName("FileName")
    private String fileName;

    private String path;

    private int image;

    private boolean fileType;

    private int countSize;

    /**
     * This is the only list field and it starts null. writeToParcel does not write it and the
     * Parcel constructor does not read it, so an instance rebuilt from a parcel always has it
     * null.
     */
    @Expose
    @SerializedName("JobTypeIDs")
    private List<Integer> jobTypeIDs = null;

    @Expose
    @SerializedName("IsCover")
    private boolean isCover;

    @Expose
    @SerializedName("IsCause")
    private boolean isCause;

    @Expose
    @SerializedName("IsEvidence")
    private boolean isEvidence;

    @Expose
    @SerializedName("IsSalvage")
    private boolean isSalvage;

    @Expose
    @SerializedName("IsUnrelatedDamage")
    private boolean isUnrelatedDamage;

    @Expose
    @SerializedName("IsEstimating")
    private boolean isEstimating;

    private String mediaLocationLocal;
    private boolean isFullRes;

    /**
     * The initializer gives false before any constructor body runs, and the Parcel constructor
     * then overwrites it with the streamed byte.
     */
    private boolean isSelected = false;

    @Expose
    @SerializedName("ThumbLink")
    private String thumbLink;

    @Expose
    @SerializedName("FormTemplateID")
    private int formTemplateID;

    @Expose
    @SerializedName("FullMediaLink")
    private String fullMediaLink;

    @Expose
    @SerializedName("IsDownloaded")
    private boolean isDownloaded;

    /**
     * dBId, LvlDBID and RmDBID are integer keys sent as DBId, LvlDBID and RmDBID. They default to
     * 0 in every constructor except the Parcel one, which restores them after countSize.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;

    @Expose
    @SerializedName("LvlDBID")
    private int LvlDBID;

    @Expose
    @SerializedName("RmDBID")
    private int RmDBID;

    /**
     * jobDetailId and the four flags that follow are not exposed to JSON. The flags start false
     * from their initializers, and only the Parcel constructor or the setters change them.
     */
    private int jobDetailId;

    private boolean isInternalStorage = false;
    private boolean isSync = false;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    @Expose
    @SerializedName("SentForSigning")
    private boolean sentForSigning;

    @Expose
    @SerializedName("UploadToThirdParty")
    private boolean uploadToThirdParty;

    public int getLvlDBID() {
        return LvlDBID;
    }

    public void setLvlDBID(int lvlDBID) {
        LvlDBID = lvlDBID;
    }

    public int getRmDBID() {
        return RmDBID;
    }

    public void setRmDBID(int rmDBID) {
        RmDBID = rmDBID;
    }

    public List<Integer> getJobTypeIDs() {
        return jobTypeIDs;
    }

    public void setJobTypeIDs(List<Integer> jobTypeIDs) {
        this.jobTypeIDs = jobTypeIDs;
    }

    public int getFormTemplateID() {
        return formTemplateID;
    }

    public void setFormTemplateID(int formTemplateID) {
        this.formTemplateID = formTemplateID;
    }

    public boolean isFileType() {
        return fileType;
    }

    public void setFileType(boolean fileType) {
        this.fileType = fileType;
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

    public int getMediaFolder() {
        return mediaFolder;
    }

    public void setMediaFolder(int mediaFolder) {
        this.mediaFolder = mediaFolder;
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

    public String getSignedDate() {
        return signedDate;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * This is a second accessor pair for fileType, the same field used by isFileType and
     * setFileType, so a change through either pair is seen by both.
     */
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

    public int getCountSize() {
        return countSize;
    }

    public void setCountSize(int countSize) {
        this.countSize = countSize;
    }

    /**
     * Returns fileName unchanged. The text is therefore "" after the no-arg constructor and null
     * if null was passed in or parceled.
     */
    @Override
    public String toString() {
        return fileName;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public int getJobDetailId() {
        return jobDetailId;
    }

    public void setJobDetailId(int jobDetailId) {
        this.jobDetailId = jobDetailId;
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

    public String getFullMediaLink() {
        return fullMediaLink;
    }

    public void setFullMediaLink(String fullMediaLink) {
        this.fullMediaLink = fullMediaLink;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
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

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSentForSigning() {
        return sentForSigning;
    }

    public void setSentForSigning(boolean sentForSigning) {
        this.sentForSigning = sentForSigning;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isInternalStorage() {
        return isInternalStorage;
    }

    public void setInternalStorage(boolean internalStorage) {
        isInternalStorage = internalStorage;
    }

    public boolean isUploadToThirdParty() {
        return uploadToThirdParty;
    }

    public void setUploadToThirdParty(boolean uploadToThirdParty) {
        this.uploadToThirdParty = uploadToThirdParty;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so inserting, removing or reordering a field on one side only would shift every later read
     * onto the wrong bytes. The constructor is protected, so code outside the package and its
     * subclasses recreates instances through CREATOR.
     */
    protected CommonMediaItemModel(Parcel in) {
        jobMediaID = in.readInt();
        jobID = in.readInt();
        roomID = in.readInt();
        levelID = in.readInt();
        mimeType = in.readString();
        contentLength = in.readInt();
        description = in.readString();
        fileDesc = in.readString();
        fileLabel = in.readString();
        createdOn = in.readString();
        uploadedBy = in.readString();
        mediaBytesLink = in.readString();
        thumbLink = in.readString();
        mediaType = in.readInt();
        mediaFolder = in.readInt();
        // Booleans travel as one byte, and any non-zero byte reads as true. This matches the 1 or
        // 0 that writeToParcel emits; for example, a written 1 gives 1 != 0, which is true.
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
        fullMediaLink = in.readString();
        jobFriendlyName = in.readString();
        isDownloaded = in.readByte() != 0;
        fileName = in.readString();
        path = in.readString();
        image = in.readInt();
        fileType = in.readByte() != 0;
        countSize = in.readInt();
        dBId = in.readInt();
        LvlDBID = in.readInt();
        RmDBID = in.readInt();
        jobDetailId = in.readInt();
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        mediaLocationLocal = in.readString();
        isFullRes = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        sentForSigning = in.readByte() != 0;
        isInternalStorage = in.readByte() != 0;
        uploadToThirdParty = in.readByte() != 0;
        // The four sync fields come last in the stream even though they are declared further down.
        // Field declaration order has no effect here; only the read order does.
        XASynced = in.readByte() != 0;
        symbSynced = in.readByte() != 0;
        xaProcessing = in.readByte() != 0;
        symbProcessing = in.readByte() != 0;
    }

    /**
     * Sets only fileName. Every other reference field stays null, numbers stay 0, and booleans
     * take their false initializers.
     */
    public CommonMediaItemModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Works like the one-argument form but also sets path and fileType. mimeType and the other
     * strings stay null, unlike with the no-arg constructor.
     */
    public CommonMediaItemModel(String fileName, String path, boolean fileType) {
        this.fileName = fileName;
        this.path = path;
        this.fileType = fileType;
    }

    /**
     * Gives most string fields "" instead of null, so their getters return "" until a setter
     * changes them. thumbLink and fullMediaLink are not assigned here and stay null, and the int
     * IDs not listed, such as dBId, stay 0.
     */
    public CommonMediaItemModel() {
        this.isEditable = false;
        formEntryID = 0;
        isSigned = false;
        signedDate = "";
        jobMediaID = 0;
        jobID = 0;
        roomID = 0;
        levelID = 0;
        // A new item reports this MIME type until setMimeType or JSON/parcel data replaces it.
        mimeType = "application/pdf";
        contentLength = 0;
        createdOn = "";
        uploadedBy = "";
        mediaBytesLink = "";
        mediaType = 0;
        mediaFolder = 0;
        description = "";
        fileDesc = "";
        fileLabel = "";
        isExternal = false;
        jobFriendlyName = "";
        fileName = "";
        path = "";
        image = 0;
        fileType = false;
        countSize = 0;
        // This repeats the field initializer, so the list is null here too.
        jobTypeIDs = null;
        isCover = false;
        isCause = false;
        isEvidence = false;
        isSalvage = false;
        isUnrelatedDamage = false;
        isEstimating = false;
        mediaLocationLocal = "";
        isFullRes = false;
        isSelected = false;
    }

    /**
     * Android's Parcelable contract requires this static field, which the framework uses to
     * rebuild instances. createFromParcel delegates to the Parcel constructor, and newArray
     * supplies arrays of the requested size for typed reads such as CommonRoomMedium's roomMedia
     * list.
     */
    public static final Creator<CommonMediaItemModel> CREATOR = new Creator<CommonMediaItemModel>() {
        @Override
        public CommonMediaItemModel createFromParcel(Parcel in) {
            return new CommonMediaItemModel(in);
        }

        @Override
        public CommonMediaItemModel[] newArray(int size) {
            return new CommonMediaItemModel[size];
        }
    };

    /**
     * These fields are declared after CREATOR but are ordinary instance fields. The JSON keys IsXA
     * and IsSymb map to XASynced and symbSynced, while xaProcessing and symbProcessing below have
     * no JSON mapping and travel only through the parcel.
     */
    @Expose
    @SerializedName("IsXA")
    private boolean XASynced;

    @Expose
    @SerializedName("IsSymb")
    private boolean symbSynced;

    private boolean xaProcessing;
    private boolean symbProcessing;

    public boolean isXASynced() {
        return XASynced;
    }

    public void setXASynced(boolean XASynced) {
        this.XASynced = XASynced;
    }

    public boolean isSymbSynced() {
        return symbSynced;
    }

    public void setSymbSynced(boolean symbSynced) {
        this.symbSynced = symbSynced;
    }

    public boolean isXaProcessing() {
        return xaProcessing;
    }

    public void setXaProcessing(boolean xaProcessing) {
        this.xaProcessing = xaProcessing;
    }

    public boolean isSymbProcessing() {
        return symbProcessing;
    }

    public void setSymbProcessing(boolean symbProcessing) {
        this.symbProcessing = symbProcessing;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fixed field order that the Parcel constructor reads back; flags is not used.
     * writeString accepts null, so a null field such as thumbLink from the no-arg constructor
     * comes back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jobMediaID);
        dest.writeInt(jobID);
        dest.writeInt(roomID);
        dest.writeInt(levelID);
        dest.writeString(mimeType);
        dest.writeInt(contentLength);
        dest.writeString(description);
        dest.writeString(fileDesc);
        dest.writeString(fileLabel);
        dest.writeString(createdOn);
        dest.writeString(uploadedBy);
        dest.writeString(mediaBytesLink);
        dest.writeString(thumbLink);
        dest.writeInt(mediaType);
        dest.writeInt(mediaFolder);
        // Each boolean becomes the byte 1 or 0 here; for example, isExternal true writes 1, and
        // reading it back gives 1 != 0, which is true.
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
        dest.writeString(fullMediaLink);
        dest.writeString(jobFriendlyName);
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeInt(image);
        dest.writeByte((byte) (fileType ? 1 : 0));
        dest.writeInt(countSize);
        dest.writeInt(dBId);
        dest.writeInt(LvlDBID);
        dest.writeInt(RmDBID);
        dest.writeInt(jobDetailId);
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeString(mediaLocationLocal);
        dest.writeByte((byte) (isFullRes ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (sentForSigning ? 1 : 0));
        dest.writeByte((byte) (isInternalStorage ? 1 : 0));
        dest.writeByte((byte) (uploadToThirdParty ? 1 : 0));
        // These four bytes must stay last and in this order to match the final four reads of the
        // Parcel constructor.
        dest.writeByte((byte) (XASynced ? 1 : 0));
        dest.writeByte((byte) (symbSynced ? 1 : 0));
        dest.writeByte((byte) (xaProcessing ? 1 : 0));
        dest.writeByte((byte) (symbProcessing ? 1 : 0));
    }
}
