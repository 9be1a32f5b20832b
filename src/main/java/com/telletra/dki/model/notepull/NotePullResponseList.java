/*
 * Holds one note as mapped from JSON through its @SerializedName keys and passes the whole object
 * across Android components as a Parcelable. It also has three local flags with no annotation:
 * isSync, isUpdated and isDeleted. writeToParcel and the Parcel constructor share one positional
 * layout. Strings and ints are written as they are, and each boolean as a single byte. Each
 * Integer list sits behind a presence byte, and the attachment list goes through
 * Attachment.CREATOR. A field added to one of the two methods must be added at the same position
 * in the other.
 */
package com.telletra.dki.model.notepull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotePullResponseList implements Parcelable {

    /**
     * The platform hook that rebuilds a note through the protected Parcel constructor and
     * allocates arrays of notes.
     */
    public static final Creator<NotePullResponseList> CREATOR = new Creator<NotePullResponseList>() {
        @Override
        public NotePullResponseList createFromParcel(Parcel in) {
            return new NotePullResponseList(in);
        }

        @Override
        public NotePullResponseList[] newArray(int size) {
            return new NotePullResponseList[size];
        }
    };
    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("NoteRaw")
    @Expose
    private String noteRaw;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;
    @SerializedName("UpdaterUserID")
    @Expose
    private int updaterUserID;
    @SerializedName("NoteID")
    @Expose
    private int noteID;
    @SerializedName("RoomID")
    @Expose
    private int roomID;
    /**
     * The list starts as null and stays null until set. That is why the parcel layout guards it,
     * and noteAudience, with a presence byte.
     */
    @SerializedName("JobTypeIDs")
    @Expose
    private List<Integer> jobTypeIDs = null;
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("UpdatedDate")
    @Expose
    private String updatedDate;
    @SerializedName("AvatarBytesLink")
    @Expose
    private String avatarBytesLink;
    @SerializedName("AvatarFileName")
    @Expose
    private String avatarFileName;
    @SerializedName("NoteAudience")
    @Expose
    private List<Integer> noteAudience = null;
    @SerializedName("AudienceEmails")
    @Expose
    private String audienceEmails;

    /**
     * isXA, isSymb and isResendEmail are primitive booleans initialized to false, so they stay
     * false rather than null when never assigned.
     */
    @SerializedName("IsXA")
    @Expose
    private boolean isXA = false;

    @SerializedName("IsSymb")
    @Expose
    private boolean isSymb = false;

    @SerializedName("ResendEmail")
    @Expose
    private boolean isResendEmail = false;

    /**
     * DBRoomID and dbID are primitive ints bound to "DBRoomID" and "DBId", and they read as 0 when
     * unset.
     */
    @SerializedName("DBRoomID")
    @Expose
    private int DBRoomID;

    @SerializedName("DBId")
    @Expose
    private int dbID;

    /**
     * isSync, isUpdated and isDeleted have no Gson annotations. They are still carried through
     * parcelling as bytes.
     */
    private boolean isSync = false;

    private boolean isUpdated = false;

    private boolean isDeleted = false;

    /**
     * Each element goes through Attachment's own writeToParcel and Parcel constructor, by way of
     * writeTypedList and createTypedArrayList.
     */
    @SerializedName("NoteAttachments")
    @Expose
    private List<Attachment> noteAttachments;

    /**
     * A boxed Boolean, so it may be null on the object. The parcel, however, records only true or
     * false.
     */
    @SerializedName("UploadToThirdParty")
    @Expose
    private Boolean uploadToThirdParty;

    /**
     * Reads values in writeToParcel's order. Before each Integer list comes a byte: 1 means a list
     * follows and is read into a new ArrayList, and any other value leaves the field null.
     */
    protected NotePullResponseList(Parcel in) {
        note = in.readString();
        noteRaw = in.readString();
        updatedBy = in.readString();
        updaterUserID = in.readInt();
        noteID = in.readInt();
        roomID = in.readInt();
        if (in.readByte() == 1) {
            jobTypeIDs = new ArrayList<>();
            in.readList(jobTypeIDs, Integer.class.getClassLoader());
        } else {
            jobTypeIDs = null;
        }
        createDate = in.readString();
        updatedDate = in.readString();
        avatarBytesLink = in.readString();
        avatarFileName = in.readString();
        if (in.readByte() == 1) {
            noteAudience = new ArrayList<>();
            in.readList(noteAudience, Integer.class.getClassLoader());
        } else {
            noteAudience = null;
        }
        audienceEmails = in.readString();
        isXA = in.readByte() != 0;
        isSymb = in.readByte() != 0;
        isResendEmail = in.readByte() != 0;
        DBRoomID = in.readInt();
        dbID = in.readInt();
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        // createTypedArrayList returns null when the writer recorded a null list, so a missing
        // attachment list stays null after the round trip.
        noteAttachments = in.createTypedArrayList(Attachment.CREATOR);
        // The result is always a non-null Boolean: a non-zero byte becomes TRUE and a zero byte
        // becomes FALSE.
        uploadToThirdParty = in.readByte() != 0;
    }

    public NotePullResponseList() {

    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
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

    public boolean isResendEmail() {
        return isResendEmail;
    }

    public void setResendEmail(boolean resendEmail) {
        isResendEmail = resendEmail;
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

    public String getAudienceEmails() {
        return audienceEmails;
    }

    public void setAudienceEmails(String audienceEmails) {
        this.audienceEmails = audienceEmails;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteRaw() {
        return noteRaw;
    }

    public void setNoteRaw(String noteRaw) {
        this.noteRaw = noteRaw;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public int getUpdaterUserID() {
        return updaterUserID;
    }

    public void setUpdaterUserID(int updaterUserID) {
        this.updaterUserID = updaterUserID;
    }

    public int getNoteID() {
        return noteID;
    }

    public void setNoteID(int noteID) {
        this.noteID = noteID;
    }

    public List<Integer> getJobTypeIDs() {
        return jobTypeIDs;
    }

    public void setJobTypeIDs(List<Integer> jobTypeIDs) {
        this.jobTypeIDs = jobTypeIDs;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getAvatarBytesLink() {
        return avatarBytesLink;
    }

    public void setAvatarBytesLink(String avatarBytesLink) {
        this.avatarBytesLink = avatarBytesLink;
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public List<Integer> getNoteAudience() {
        return noteAudience;
    }

    public void setNoteAudience(List<Integer> noteAudience) {
        this.noteAudience = noteAudience;
    }

    public int getDBRoomID() {
        return DBRoomID;
    }

    public void setDBRoomID(int DBRoomID) {
        this.DBRoomID = DBRoomID;
    }

    public List<Attachment> getNoteAttachments() {
        return noteAttachments;
    }

    public void setNoteAttachments(List<Attachment> noteAttachments) {
        this.noteAttachments = noteAttachments;
    }

    public Boolean getUploadToThirdParty() {
        return uploadToThirdParty;
    }

    public void setUploadToThirdParty(Boolean uploadToThirdParty) {
        this.uploadToThirdParty = uploadToThirdParty;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(note);
        parcel.writeString(noteRaw);
        parcel.writeString(updatedBy);
        parcel.writeInt(updaterUserID);
        parcel.writeInt(noteID);
        parcel.writeInt(roomID);
        // A null list writes only the byte 0. A list such as [3, 7] writes the byte 1, followed by
        // writeList's size and its elements, which the constructor reads back into a fresh
        // ArrayList.
        if (jobTypeIDs == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(jobTypeIDs);
        }
        parcel.writeString(createDate);
        parcel.writeString(updatedDate);
        parcel.writeString(avatarBytesLink);
        parcel.writeString(avatarFileName);
        if (noteAudience == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(noteAudience);
        }
        parcel.writeString(audienceEmails);
        // Each boolean becomes one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (isXA ? 1 : 0));
        parcel.writeByte((byte) (isSymb ? 1 : 0));
        parcel.writeByte((byte) (isResendEmail ? 1 : 0));
        parcel.writeInt(DBRoomID);
        parcel.writeInt(dbID);
        parcel.writeByte((byte) (isSync ? 1 : 0));
        parcel.writeByte((byte) (isUpdated ? 1 : 0));
        parcel.writeByte((byte) (isDeleted ? 1 : 0));
        parcel.writeTypedList(noteAttachments);
        // Boolean.TRUE.equals avoids unboxing a null. Both null and FALSE write 0, so after a
        // round trip a null reads back as FALSE.
        parcel.writeByte((byte) (Boolean.TRUE.equals(uploadToThirdParty) ? 1 : 0));
    }
}
