/*
 * Describes one file attached to a note: its name, upload details, link, MIME type, byte length
 * and a media URI. It passes across Android components as a Parcelable. The Parcel constructor
 * reads fields in the same order writeToParcel writes them, which puts MimeType and ContentLength
 * before mediaUri rather than in declaration order. NotePullResponseList writes lists of these
 * with writeTypedList and rebuilds them through CREATOR.
 */
package com.telletra.dki.model.notepull;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    /**
     * Rebuilds an Attachment through the protected Parcel constructor and allocates arrays for the
     * platform.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
    /**
     * The ID is boxed so that an absent value stays null. For that reason it is written with
     * writeValue and read back with readValue instead of as an int.
     */
    private Integer NoteAttachmentID;
    private String FileName;
    private String UploadedOn;
    private String UploadedBy;
    private String UploadName;
    private String AttachmentLink;

    private String mediaUri;

    private String MimeType;

    /**
     * This is a primitive int, so it defaults to 0 when never set and can never hold null. It
     * travels as a plain writeInt/readInt pair.
     */
    private int ContentLength;

    public Attachment() {

    }

    /**
     * The read order must match writeToParcel exactly: NoteAttachmentID, five strings, MimeType,
     * ContentLength, then mediaUri. If ContentLength and mediaUri were swapped on one side only,
     * the bytes of one would be read as the other.
     */
    protected Attachment(Parcel in) {
        NoteAttachmentID = (Integer) in.readValue(Integer.class.getClassLoader());
        FileName = in.readString();
        UploadedOn = in.readString();
        UploadedBy = in.readString();
        UploadName = in.readString();
        AttachmentLink = in.readString();
        MimeType = in.readString();
        ContentLength = in.readInt();
        mediaUri = in.readString();
    }

    /**
     * Writes NoteAttachmentID as a nullable value, one int (ContentLength) and seven strings.
     * writeString accepts null, and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(NoteAttachmentID);
        parcel.writeString(FileName);
        parcel.writeString(UploadedOn);
        parcel.writeString(UploadedBy);
        parcel.writeString(UploadName);
        parcel.writeString(AttachmentLink);
        parcel.writeString(MimeType);
        parcel.writeInt(ContentLength);
        // mediaUri is written last on both sides, after ContentLength.
        parcel.writeString(mediaUri);

    }

    /**
     * Returns 0 because no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getNoteAttachmentID() {
        return NoteAttachmentID;
    }

    public void setNoteAttachmentID(Integer noteAttachmentID) {
        NoteAttachmentID = noteAttachmentID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getUploadedOn() {
        return UploadedOn;
    }

    public void setUploadedOn(String uploadedOn) {
        UploadedOn = uploadedOn;
    }

    public String getUploadedBy() {
        return UploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        UploadedBy = uploadedBy;
    }

    public String getUploadName() {
        return UploadName;
    }

    public void setUploadName(String uploadName) {
        UploadName = uploadName;
    }

    public String getAttachmentLink() {
        return AttachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        AttachmentLink = attachmentLink;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public int getContentLength() {
        return ContentLength;
    }

    public void setContentLength(int contentLength) {
        ContentLength = contentLength;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }
}
