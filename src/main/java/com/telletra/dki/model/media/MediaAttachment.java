/*
 * Describes one file attached to a job as JSON: its name, its content under "Media", its MIME type
 * and its database ID.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaAttachment {
    @Expose
    @SerializedName("FileName")
    private String fileName;
    @Expose
    @SerializedName("Media")
    private String media;
    @Expose
    @SerializedName("DBId")
    private long dbID;
    private String mediaUri;
    @Expose
    @SerializedName("MimeType")
    private String mimeType;
    private int attachmentID;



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

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }
    /**
     * The getter boxes the int field and the setter unboxes its argument. setAttachmentID
     * therefore needs a non-null value, and getAttachmentID never returns null.
     */
    public Integer getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(Integer attachmentID) {
        this.attachmentID = attachmentID;
    }

}
