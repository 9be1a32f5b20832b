/*
 * Holds one attachment's upload time, uploader, name, link, MIME type, length, local media URI and
 * local DbID, and passes it between Android components as a Parcelable. writeToParcel and the
 * parcel constructor handle the fields in the same order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    private String UploadedOn;
    private String UploadedBy;
    private String UploadName;
    private String AttachmentLink;
    private String MimeType;
    /**
     * An int, so it cannot hold a length above Integer.MAX_VALUE.
     */
    private int ContentLength;
    private String mediaUri;

    /**
     * Stays 0 on instances built with the no-argument constructor until setDbID is called.
     */
    private int DbID;


    public Attachment() {

    }

    /**
     * Reads five strings, an int, a string, then an int. A new field must be added at the same
     * position here and in writeToParcel, or every later field is read wrong. Null strings
     * round-trip as null through writeString and readString.
     */
    protected Attachment(Parcel in) {
        UploadedOn = in.readString();
        UploadedBy = in.readString();
        UploadName = in.readString();
        AttachmentLink = in.readString();
        MimeType = in.readString();
        ContentLength = in.readInt();
        mediaUri = in.readString();
        DbID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UploadedOn);
        dest.writeString(UploadedBy);
        dest.writeString(UploadName);
        dest.writeString(AttachmentLink);
        dest.writeString(MimeType);
        dest.writeInt(ContentLength);
        dest.writeString(mediaUri);
        dest.writeInt(DbID);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to unmarshal instances; newArray serves array creation.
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

    public int getDbID() {
        return DbID;
    }

    public void setDbID(int dbID) {
        DbID = dbID;
    }

}
