package com.telletra.dki.model.jobcontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the contact edit call and, in its reply's Data, the contacts as the server saved them
 * (same keys as DataContact).
 */
public class ContactRequest {

    @SerializedName("Contacts")
    @Expose
    private List<Contact> contactList = null;
    @SerializedName("JobID")
    @Expose
    private int jobID;

    /**
     * A contact with ContactID 0 is created, any other is updated.
     */
    public ContactRequest(List<Contact> contactList, int jobID) {
        this.contactList = contactList;
        this.jobID = jobID;
    }

    public List<Contact> getContactList() {
        return contactList;
    }
}
