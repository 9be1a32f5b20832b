/*
 * Carries one attachment's metadata (ID, MIME type, length, file name, upload time, link, media)
 * together with local values, and converts itself to and from an Android Parcel so it can be
 * passed between components or nested inside the reading classes. The Parcel constructor and
 * writeToParcel form a pair that must stay in step: the same fields, in the same order, with the
 * same read and write types. mediaUri is outside that pair, so an instance rebuilt from a parcel
 * has it null.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    private int attachmentID;
    private String MimeType;
    private int ContentLength;
    private String FileName;
    private String UploadedOn;
    private String AttachmentLink;
    private String Media;

    /**
     * dbID is a long here, written with writeLong and read with readLong, while the reading
     * classes keep their own dbID as an int.
     */
    private long dbID;
    private String mediaUri;
    private int ReadingAttachmentID;

    /**
     * Android finds this public static CREATOR by name whenever a parcel is turned back into an
     * Attachment, as DehuReading and DehumidifierCreateRequest do through readParcelable.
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

    public Attachment() {
    }

    /**
     * Reads int, int, string, int, four strings, then a long, mirroring writeToParcel; adding or
     * moving a field on only one side shifts every later value, so later fields get wrong data or
     * the read fails.
     */
    protected Attachment(Parcel in) {
        ReadingAttachmentID = in.readInt();
        attachmentID = in.readInt();
        MimeType = in.readString();
        ContentLength = in.readInt();
        FileName = in.readString();
        UploadedOn = in.readString();
        AttachmentLink = in.readString();
        Media = in.readString();
        dbID = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ReadingAttachmentID);
        dest.writeInt(attachmentID);
        dest.writeString(MimeType);
        dest.writeInt(ContentLength);
        dest.writeString(FileName);
        dest.writeString(UploadedOn);
        dest.writeString(AttachmentLink);
        dest.writeString(Media);
        dest.writeLong(dbID);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getReadingAttachmentID() {
        return ReadingAttachmentID;
    }

    public void setReadingAttachmentID(int readingAttachmentID) {
        ReadingAttachmentID = readingAttachmentID;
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

    public String getAttachmentLink() {
        return AttachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        AttachmentLink = attachmentLink;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public int getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(int attachmentID) {
        this.attachmentID = attachmentID;
    }

    public long getDbID() {
        return dbID;
    }

    public void setDbID(long dbID) {
        this.dbID = dbID;
    }
}
