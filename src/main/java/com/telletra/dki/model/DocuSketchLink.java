/*
 * Describes a named sketch URL attached to a job. It is read from JSON by Gson and passed between
 * Android components as a Parcelable. The two nullable IDs travel through the parcel behind
 * presence bytes, while dBId always travels as a plain int. toString returns the sketch name, so
 * any widget that renders items through toString shows that name.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocuSketchLink implements Parcelable {

    @SerializedName("JobID")
    @Expose
    private Integer jobID;
    @SerializedName("DocuSketchLinkID")
    @Expose
    private Integer docuSketchLinkID;
    @SerializedName("SketchName")
    @Expose
    private String sketchName;
    @SerializedName("SketchURL")
    @Expose
    private String sketchURL;

    /**
     * Primitive, so it defaults to 0 and is written without a presence byte. The four-argument
     * constructor leaves it at 0.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;

    public DocuSketchLink() {
    }

    @Override
    public String toString() {
        // Returns null when no name is set.
        return sketchName;
    }

    public DocuSketchLink(Integer jobID, Integer docuSketchLinkID, String sketchName, String sketchURL) {
        this.jobID = jobID;
        this.docuSketchLinkID = docuSketchLinkID;
        this.sketchName = sketchName;
        this.sketchURL = sketchURL;
    }

    /**
     * jobID and docuSketchLinkID are nullable, so each is preceded by a presence byte: 0 means
     * null and nothing follows, 1 means an int follows. The read order must mirror writeToParcel
     * exactly.
     */
    protected DocuSketchLink(Parcel in) {
        if (in.readByte() == 0) {
            jobID = null;
        } else {
            jobID = in.readInt();
        }
        if (in.readByte() == 0) {
            docuSketchLinkID = null;
        } else {
            docuSketchLinkID = in.readInt();
        }
        sketchName = in.readString();
        sketchURL = in.readString();
        dBId = in.readInt();
    }

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }

    public Integer getDocuSketchLinkID() {
        return docuSketchLinkID;
    }

    public void setDocuSketchLinkID(Integer docuSketchLinkID) {
        this.docuSketchLinkID = docuSketchLinkID;
    }

    public String getSketchName() {
        return sketchName;
    }

    public void setSketchName(String sketchName) {
        this.sketchName = sketchName;
    }

    public String getSketchURL() {
        return sketchURL;
    }

    public void setSketchURL(String sketchURL) {
        this.sketchURL = sketchURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the presence bytes read by the parcel constructor; see the note there.
        if (jobID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(jobID);
        }
        if (docuSketchLinkID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(docuSketchLinkID);
        }
        dest.writeString(sketchName);
        dest.writeString(sketchURL);
        dest.writeInt(dBId);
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
    public static final Creator<DocuSketchLink> CREATOR = new Creator<DocuSketchLink>() {
        @Override
        public DocuSketchLink createFromParcel(Parcel in) {
            return new DocuSketchLink(in);
        }

        @Override
        public DocuSketchLink[] newArray(int size) {
            return new DocuSketchLink[size];
        }
    };

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
