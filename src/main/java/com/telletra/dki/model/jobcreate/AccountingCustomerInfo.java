/*
 * Describes one accounting customer type, its id and label, together with a list of
 * AccountingCustomerName entries. Gson fills it from JSON, and it can be passed as a Parcelable.
 * The parcel holds the id, the label and then the list, in the same order on write and read. Each
 * list element is written by AccountingCustomerName.writeToParcel and rebuilt by its CREATOR.
 * toString returns the label, so text renderings of the object show it.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountingCustomerInfo implements Parcelable {

    @SerializedName("AccountingCustomerTypeID")
    @Expose
    private Integer accountingCustomerTypeID;
    @SerializedName("AccountingCustomerType")
    @Expose
    private String accountingCustomerType;
    @SerializedName("AccountingCustomerName")
    @Expose
    private List<AccountingCustomerName> accountingCustomerName = null;

    public AccountingCustomerInfo() {
    }

    protected AccountingCustomerInfo(Parcel in) {
        // Always yields a non-null Integer, since the value travels as a plain int.
        accountingCustomerTypeID = in.readInt();
        accountingCustomerType = in.readString();
        accountingCustomerName = in.createTypedArrayList(AccountingCustomerName.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes the Integer, so accountingCustomerTypeID must be set before parceling
        // or NullPointerException is thrown.
        dest.writeInt(accountingCustomerTypeID);
        dest.writeString(accountingCustomerType);
        dest.writeTypedList(accountingCustomerName);
    }

    public Integer getAccountingCustomerTypeID() {
        return accountingCustomerTypeID;
    }

    public void setAccountingCustomerTypeID(Integer accountingCustomerTypeID) {
        this.accountingCustomerTypeID = accountingCustomerTypeID;
    }

    public String getAccountingCustomerType() {
        return accountingCustomerType;
    }

    public void setAccountingCustomerType(String accountingCustomerType) {
        this.accountingCustomerType = accountingCustomerType;
    }

    public List<AccountingCustomerName> getAccountingCustomerName() {
        return accountingCustomerName;
    }

    public void setAccountingCustomerName(List<AccountingCustomerName> accountingCustomerName) {
        this.accountingCustomerName = accountingCustomerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountingCustomerInfo> CREATOR = new Creator<AccountingCustomerInfo>() {
        @Override
        public AccountingCustomerInfo createFromParcel(Parcel in) {
            return new AccountingCustomerInfo(in);
        }

        @Override
        public AccountingCustomerInfo[] newArray(int size) {
            return new AccountingCustomerInfo[size];
        }
    };

    @Override
    public String toString() {
        // Returns null when no type label has been set.
        return getAccountingCustomerType();
    }
}
