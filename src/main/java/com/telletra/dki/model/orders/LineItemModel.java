/*
 * Models one purchase order line item, filled by Gson from JSON and passed between Android
 * components as a Parcelable. It also carries an isHeader flag that has no JSON mapping. Three
 * convenience constructors each fill a different subset of fields and leave the rest at their Java
 * defaults. The Parcel constructor reads eleven values in the same order writeToParcel writes
 * them, with isHeader first.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineItemModel implements Parcelable
{
    private boolean isHeader;

    @SerializedName("PurchaseOrderLineItemID")
    @Expose
    private int purchaseOrderLineItemID;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Quantity and rate are floats. Rounding can show up in derived amounts, for example 0.1f
     * times 3 does not give exactly 0.3.
     */
    @SerializedName("Quantity")
    @Expose
    private float quantity;
    @SerializedName("Rate")
    @Expose
    private float rate;
    /**
     * The int fields here default to 0 when their JSON keys are missing, so 0 cannot be told apart
     * from an absent value.
     */
    @SerializedName("JobTypeID")
    @Expose
    private int jobTypeID;
    @SerializedName("SubJobID")
    @Expose
    private int subJobID;
    @SerializedName("PolStatus")
    @Expose
    private int polStatus;
    @SerializedName("PolStartDate")
    @Expose
    private String polStartDate;
    @SerializedName("PolEndDate")
    @Expose
    private String polEndDate;
    /**
     * This is the only nullable numeric field. A missing "AccountItemID" leaves it null, and the
     * parcel code keeps that null.
     */
    @SerializedName("AccountItemID")
    @Expose
    private Integer accountItemID;

    public LineItemModel()
    {
    }

    /**
     * Leaves purchaseOrderLineItemID and jobTypeID at 0, and accountItemID and polEndDate at null.
     * The argument order is rate then quantity, so (5, 2.5f, 3f, ...) gives subJobID 5, rate 2.5
     * and quantity 3.
     */
    public LineItemModel(int subJobID, float rate, float quantity, String description, int polStatus, String polStartDate)
    {
        this.subJobID = subJobID;
        this.rate = rate;
        this.quantity = quantity;
        this.description = description;
        this.polStatus = polStatus;
        this.polStartDate = polStartDate;
    }

    /**
     * The first argument is stored in purchaseOrderLineItemID. jobTypeID stays 0 and accountItemID
     * stays null.
     */
    public LineItemModel(int purchaseOrderId, int subJobId, float rate, float quantity, String description, int polStatus, String polStartDate, String polEndDate)
    {
        this.purchaseOrderLineItemID = purchaseOrderId;
        this.subJobID = subJobId;
        this.rate = rate;
        this.quantity = quantity;
        this.description = description;
        this.polStatus = polStatus;
        this.polStartDate = polStartDate;
        this.polEndDate = polEndDate;
    }

    /**
     * The parameter order differs from the other constructors, with quantity before rate. For
     * example, (10, "x", 3f, 2.5f, ...) gives quantity 3 and rate 2.5, and swapping the two floats
     * would still compile.
     */
    public LineItemModel(int purchaseOrderLineItemID, String description, float quantity, float rate, int subJobID, int polStatus, String polStartDate, int jobTypeID, int accountItemId)
    {
        this.purchaseOrderLineItemID = purchaseOrderLineItemID;
        this.description = description;
        this.quantity = quantity;
        this.rate = rate;
        this.subJobID = subJobID;
        this.polStatus = polStatus;
        this.polStartDate = polStartDate;
        this.jobTypeID = jobTypeID;
        this.accountItemID = accountItemId;
        // No end date is taken here, so polEndDate stays null for line items built this way.
        polEndDate = null;
    }

    /**
     * The reads must match writeToParcel one for one, because the Parcel holds only an ordered
     * stream of values.
     */
    protected LineItemModel(Parcel in)
    {
        isHeader = in.readByte() != 0;
        purchaseOrderLineItemID = in.readInt();
        description = in.readString();
        quantity = in.readFloat();
        rate = in.readFloat();
        jobTypeID = in.readInt();
        subJobID = in.readInt();
        polStatus = in.readInt();
        polStartDate = in.readString();
        polEndDate = in.readString();
        // readValue brings back the type-tagged value written by writeValue, so a null
        // accountItemID is restored as null.
        accountItemID = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<LineItemModel> CREATOR = new Creator<LineItemModel>()
    {
        @Override
        public LineItemModel createFromParcel(Parcel in)
        {
            return new LineItemModel(in);
        }

        @Override
        public LineItemModel[] newArray(int size)
        {
            return new LineItemModel[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // isHeader is written first, so the constructor must also read it first.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeInt(purchaseOrderLineItemID);
        dest.writeString(description);
        dest.writeFloat(quantity);
        dest.writeFloat(rate);
        dest.writeInt(jobTypeID);
        dest.writeInt(subJobID);
        dest.writeInt(polStatus);
        dest.writeString(polStartDate);
        dest.writeString(polEndDate);
        // writeValue is used here instead of writeInt because accountItemID can be null.
        dest.writeValue(accountItemID);
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public void setHeader(boolean header)
    {
        isHeader = header;
    }

    public int getPurchaseOrderLineItemID()
    {
        return purchaseOrderLineItemID;
    }

    public void setPurchaseOrderLineItemID(int purchaseOrderLineItemID)
    {
        this.purchaseOrderLineItemID = purchaseOrderLineItemID;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public float getQuantity()
    {
        return quantity;
    }

    public void setQuantity(float quantity)
    {
        this.quantity = quantity;
    }

    public float getRate()
    {
        return rate;
    }

    public void setRate(float rate)
    {
        this.rate = rate;
    }

    public int getJobTypeID()
    {
        return jobTypeID;
    }

    public void setJobTypeID(int jobTypeID)
    {
        this.jobTypeID = jobTypeID;
    }

    public int getSubJobID()
    {
        return subJobID;
    }

    public void setSubJobID(int subJobID)
    {
        this.subJobID = subJobID;
    }

    public int getPolStatus()
    {
        return polStatus;
    }

    public void setPolStatus(int polStatus)
    {
        this.polStatus = polStatus;
    }

    public String getPolStartDate()
    {
        return polStartDate;
    }

    public void setPolStartDate(String polStartDate)
    {
        this.polStartDate = polStartDate;
    }

    public String getPolEndDate()
    {
        return polEndDate;
    }

    public void setPolEndDate(String polEndDate)
    {
        this.polEndDate = polEndDate;
    }

    public Integer getAccountItemID()
    {
        return accountItemID;
    }

    public void setAccountItemID(Integer accountItemID)
    {
        this.accountItemID = accountItemID;
    }
}
