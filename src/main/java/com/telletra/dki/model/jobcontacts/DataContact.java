/*
 * Holds a job id and its list of Contact objects as Gson reads them from the Contacts and JobID
 * keys.
 */
package com.telletra.dki.model.jobcontacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataContact {

    @SerializedName("Contacts")
    @Expose
    private List<Contact> contacts = null;
    @SerializedName("JobID")
    @Expose
    private Integer jobID;

    /**
     * Leaves contacts null, as the field initializer already does, so callers must handle a null
     * list until one is set.
     */
    public DataContact() {
        this.contacts = null;
    }

    public DataContact(List<Contact> contacts, Integer jobID) {
        this.contacts = contacts;
        this.jobID = jobID;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }
}
