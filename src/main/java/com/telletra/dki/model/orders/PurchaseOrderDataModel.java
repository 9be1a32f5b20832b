/*
 * Models a purchase order that Gson turns into and out of JSON, with one class serving as the
 * pull, create and edit request bodies and as the orders the replies carry. Each request
 * constructor sets only the fields its call needs and leaves the rest at 0 or null. A pull body
 * carries an order id alone, a create body a job id with a zero order id, and an edit body an
 * order id with the full details. The Parcel constructor and writeToParcel list the same fields in
 * the same order.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A purchase order of a job: vendor, dates, status, line items and attachments. The same class is
 * the body of the pull, create and edit calls and the order in their replies.
 */
public class PurchaseOrderDataModel implements Parcelable {

    /**
     * 0 for an order the server has not saved yet.
     */
    @Expose
    @SerializedName("PurchaseOrderID")
    private int purchaseOrderID;
    @Expose
    @SerializedName("JobID")
    private int jobID;
    @Expose
    @SerializedName("PoFriendlyName")
    private String poFriendlyName;
    /**
     * The status is kept as an int code; this class gives it no meaning and passes it through
     * unchanged.
     */
    @Expose
    @SerializedName("PoStatus")
    private int poStatus;
    /**
     * Dates stay as the strings supplied by the server or the caller; nothing here parses or
     * checks them.
     */
    @Expose
    @SerializedName("PoStartDate")
    private String poStartDate;
    @Expose
    @SerializedName("PoEndDate")
    private String poEndDate;
    @Expose
    @SerializedName("VendorID")
    private int vendorID;
    @Expose
    @SerializedName("VendorName")
    private String vendorName;
    /**
     * The notes entered on the order screen.
     */
    @Expose
    @SerializedName("VendorMessage")
    private String vendorMessage;
    @Expose
    @SerializedName("CreatedBy")
    private int createdBy;
    @Expose
    @SerializedName("CreatedByName")
    private String createdByName;
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;
    /**
     * No constructor sets this, so a request body sends 0 unless the setter is called first.
     */
    @Expose
    @SerializedName("SyncStatus")
    private int syncStatus;
    /**
     * No setter and no request constructor fills this list, so it is populated only from a reply
     * or a parcel.
     */
    @Expose
    @SerializedName("SubJobs")
    private List<SubJob> subJobs = null;
    @Expose
    @SerializedName("LineItems")
    private List<LineItemModel> lineItems = null;
    /**
     * Attachments the server holds, with their download links.
     */
    @Expose
    @SerializedName("PoAttachments")
    private List<Attachment> poAttachments = null;
    /**
     * Files picked on the device, sent with their bytes in base64. Not written to the parcel,
     * because MediaAttachment is not Parcelable; a parcel copy has it null.
     */
    @Expose
    @SerializedName("PurchaseOrderAttachments")
    private List<MediaAttachment> purchaseOrderAttachments = null;
    /**
     * Local row id (_id) of the stored order.
     */
    @Expose
    @SerializedName("DBId")
    private int dBId;

    /**
     * Gson uses this constructor for replies; every list starts null and every id 0 until the JSON
     * fills them.
     */
    public PurchaseOrderDataModel() {
    }

    /**
     * Body of the pull call: only the order id is meaningful.
     */
    public PurchaseOrderDataModel(int purchaseOrderID) {
        // Every other int goes out as 0. Null strings and lists are left out of the body by Gson
        // unless it is built with serializeNulls.
        this.purchaseOrderID = purchaseOrderID;
    }

    /**
     * Body of the create call for a job.
     */
    public PurchaseOrderDataModel(int jobID, int poStatus, String poStartDate, String vendorMessage, int vendorID,
                                  List<LineItemModel> lineItems, List<MediaAttachment> purchaseOrderAttachments) {
        // purchaseOrderID stays 0 here, the value for an order the server has not saved, and
        // poEndDate stays null. For example, a new order for job 42 is sent with PurchaseOrderID 0
        // and JobID 42.
        this.jobID = jobID;
        this.poStatus = poStatus;
        this.poStartDate = poStartDate;
        this.vendorMessage = vendorMessage;
        this.vendorID = vendorID;
        // Both lists are kept by reference, so changes the caller makes to them before the call is
        // sent show up in the body.
        this.lineItems = lineItems;
        this.purchaseOrderAttachments = purchaseOrderAttachments;
    }

    /**
     * Body of the edit call for an existing order.
     */
    public PurchaseOrderDataModel(int purchaseOrderID, int poStatus, String poStartDate, String poEndDate, String vendorMessage,
                                  int vendorID, List<LineItemModel> lineItems, List<MediaAttachment> purchaseOrderAttachments) {
        // Unlike the create body, jobID is not set here and goes out as 0, so the order is named
        // by purchaseOrderID alone; poEndDate is included.
        this.purchaseOrderID = purchaseOrderID;
        this.poStatus = poStatus;
        this.poStartDate = poStartDate;
        this.poEndDate = poEndDate;
        this.vendorMessage = vendorMessage;
        this.vendorID = vendorID;
        this.lineItems = lineItems;
        this.purchaseOrderAttachments = purchaseOrderAttachments;
    }

    /**
     * Reads in exactly the order writeToParcel writes. createTypedArrayList gives null back for a
     * list written as null.
     */
    protected PurchaseOrderDataModel(Parcel in) {
        purchaseOrderID = in.readInt();
        jobID = in.readInt();
        poFriendlyName = in.readString();
        poStatus = in.readInt();
        poStartDate = in.readString();
        poEndDate = in.readString();
        vendorID = in.readInt();
        vendorName = in.readString();
        vendorMessage = in.readString();
        createdBy = in.readInt();
        createdByName = in.readString();
        dateCreated = in.readString();
        syncStatus = in.readInt();
        // Each list is rebuilt through its element type's CREATOR, and these three reads must stay
        // in the order of the three writeTypedList calls.
        subJobs = in.createTypedArrayList(SubJob.CREATOR);
        lineItems = in.createTypedArrayList(LineItemModel.CREATOR);
        poAttachments = in.createTypedArrayList(Attachment.CREATOR);
        // dBId is read after the three lists because writeToParcel puts it there. Reading it
        // earlier would take a list's length marker as the id.
        dBId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(purchaseOrderID);
        dest.writeInt(jobID);
        dest.writeString(poFriendlyName);
        dest.writeInt(poStatus);
        dest.writeString(poStartDate);
        dest.writeString(poEndDate);
        dest.writeInt(vendorID);
        dest.writeString(vendorName);
        dest.writeString(vendorMessage);
        dest.writeInt(createdBy);
        dest.writeString(createdByName);
        dest.writeString(dateCreated);
        dest.writeInt(syncStatus);
        dest.writeTypedList(subJobs);
        dest.writeTypedList(lineItems);
        // Each Attachment writes its parent class's fields first and then its two order attachment
        // ids, so its own read order must match as well.
        dest.writeTypedList(poAttachments);
        dest.writeInt(dBId);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so 0 is returned.
        return 0;
    }

    /**
     * Android finds this field by name when it unparcels the order, for example from a Bundle;
     * createFromParcel defers to the protected constructor.
     */
    public static final Creator<PurchaseOrderDataModel> CREATOR = new Creator<PurchaseOrderDataModel>() {
        @Override
        public PurchaseOrderDataModel createFromParcel(Parcel in) {
            return new PurchaseOrderDataModel(in);
        }

        @Override
        public PurchaseOrderDataModel[] newArray(int size) {
            return new PurchaseOrderDataModel[size];
        }
    };

    public int getPurchaseOrderID() {
        return purchaseOrderID;
    }

    /**
     * Storing the id from a create reply lets this object serve as a pull or edit body for the
     * same order.
     */
    public void setPurchaseOrderID(int purchaseOrderID) {
        this.purchaseOrderID = purchaseOrderID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public String getPoFriendlyName() {
        return poFriendlyName;
    }

    public void setPoFriendlyName(String poFriendlyName) {
        this.poFriendlyName = poFriendlyName;
    }

    public int getPoStatus() {
        return poStatus;
    }

    public void setPoStatus(int poStatus) {
        this.poStatus = poStatus;
    }

    public String getPoStartDate() {
        return poStartDate;
    }

    public void setPoStartDate(String poStartDate) {
        this.poStartDate = poStartDate;
    }

    public String getPoEndDate() {
        return poEndDate;
    }

    public void setPoEndDate(String poEndDate) {
        this.poEndDate = poEndDate;
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorMessage() {
        return vendorMessage;
    }

    public void setVendorMessage(String vendorMessage) {
        this.vendorMessage = vendorMessage;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Null unless a reply or a parcel supplied the list.
     */
    public List<SubJob> getSubJobs() {
        return subJobs;
    }

    /**
     * Returns the live list, so edits through it change what the next JSON or parcel write sends.
     */
    public List<LineItemModel> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<LineItemModel> lineItems) {
        this.lineItems = lineItems;
    }

    public List<Attachment> getPoAttachments() {
        return poAttachments;
    }

    /**
     * Local row id, sent and received under DBId.
     */
    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }
}
