/*
 * Holds one note attached to a purchase order and one of its line items. Gson fills the fields
 * from the JSON keys named in each @SerializedName.
 */
package com.telletra.dki.model.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrderNoteModel
{
    /**
     * Both ids are primitive ints, so a missing JSON key leaves them at 0 rather than null.
     */
    @SerializedName("PurchaseOrderID")
    @Expose
    private int purchaseOrderID;
    @SerializedName("PurchaseOrderLineItemID")
    @Expose
    private int purchaseOrderLineItemID;
    /**
     * The creator is kept as the plain string sent in the JSON.
     */
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("NoteValue")
    @Expose
    private String noteValue;
    /**
     * The creation time is stored as the raw JSON string. Parsing it into a date is left to the
     * caller.
     */
    @SerializedName("CreatedTime")
    @Expose
    private String createdTime;

    public int getPurchaseOrderID()
    {
        return purchaseOrderID;
    }

    public void setPurchaseOrderID(int purchaseOrderID)
    {
        this.purchaseOrderID = purchaseOrderID;
    }

    public int getPurchaseOrderLineItemID()
    {
        return purchaseOrderLineItemID;
    }

    public void setPurchaseOrderLineItemID(int purchaseOrderLineItemID)
    {
        this.purchaseOrderLineItemID = purchaseOrderLineItemID;
    }

    public String getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public String getNoteValue()
    {
        return noteValue;
    }

    public void setNoteValue(String noteValue)
    {
        this.noteValue = noteValue;
    }

    public String getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(String createdTime)
    {
        this.createdTime = createdTime;
    }

}
