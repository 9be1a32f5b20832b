package com.telletra.dki.model.new_work_order_response;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Attachment of a work order or a purchase order: the common attachment fields of
 * model.Attachment plus the server id of whichever order it belongs to.
 */
public class Attachment extends com.telletra.dki.model.Attachment {

    @SerializedName("WorkOrderAttachmentID")
    @Expose
    private int workOrderAttachmentID;
    @SerializedName("PurchaseOrderAttachmentID")
    @Expose
    private int purchaseOrderAttachmentID;

    public Attachment() {
    }

    /**
     * The common fields come first, read by the parent, then the two ids in the order
     * writeToParcel writes them.
     */
    protected Attachment(Parcel in) {
        super(in);
        workOrderAttachmentID = in.readInt();
        purchaseOrderAttachmentID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(workOrderAttachmentID);
        dest.writeInt(purchaseOrderAttachmentID);
    }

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

    public int getWorkOrderAttachmentID() {
        return workOrderAttachmentID;
    }

    public void setWorkOrderAttachmentID(int workOrderAttachmentID) {
        this.workOrderAttachmentID = workOrderAttachmentID;
    }

    public int getPurchaseOrderAttachmentID() {
        return purchaseOrderAttachmentID;
    }
}
