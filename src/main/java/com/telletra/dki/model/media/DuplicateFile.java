/*
 * Pairs a job media ID with a database ID, read from and written to JSON under the keys JobMediaID
 * and DBID; a missing key leaves its field at 0.
 */
package com.telletra.dki.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DuplicateFile {

    @SerializedName("JobMediaID")
    @Expose
    private int jobMediaID;
    @SerializedName("DBID")
    @Expose
    private int dbID;

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public int getJobMediaID() {
        return jobMediaID;
    }

    public void setJobMediaID(int jobMediaID) {
        this.jobMediaID = jobMediaID;
    }
}
