/*
 * Holds one accounting customer id and name as Gson reads them from JSON, and passes as a
 * Parcelable in id-then-name order; AccountingCustomerInfo builds its list of these through
 * CREATOR.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountingCustomerName implements Parcelable {

    @SerializedName("AccountingCustomerID")
    @Expose
    private Integer accountingCustomerID;
    @SerializedName("AccountingCustomerName")
    @Expose
    private String accountingCustomerName;

    public AccountingCustomerName() {
    }

    protected AccountingCustomerName(Parcel in) {
        // Reads a plain int, so the Integer id is never null after unparceling.
        accountingCustomerID = in.readInt();
        accountingCustomerName = in.readString();
    }

    public static final Creator<AccountingCustomerName> CREATOR = new Creator<AccountingCustomerName>() {
        @Override
        public AccountingCustomerName createFromParcel(Parcel in) {
            return new AccountingCustomerName(in);
        }

        @Override
        public AccountingCustomerName[] newArray(int size) {
            return new AccountingCustomerName[size];
        }
    };

    public Integer getAccountingCustomerID() {
        return accountingCustomerID;
    }

    public void setAccountingCustomerID(Integer accountingCustomerID) {
        this.accountingCustomerID = accountingCustomerID;
    }

    public String getAccountingCustomerName() {
        return accountingCustomerName;
    }

    public void setAccountingCustomerName(String accountingCustomerName) {
        this.accountingCustomerName = accountingCustomerName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxes the id; a null accountingCustomerID throws NullPointerException here, so it must
        // be set before parceling.
        dest.writeInt(accountingCustomerID);
        dest.writeString(accountingCustomerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns the name alone, or null when none is set.
        return getAccountingCustomerName();
    }
}
