/*
 * Holds the request body that sets one boolean flag for each job list named in the small-list
 * response. Gson writes each flag under its @SerializedName key, and locationJobs goes out as
 * "AllJobs", the same key the allJobs list uses in SmallListResponseData. The flags default to
 * false, so a request built with the no-argument constructor sends all three as false.
 */
package com.telletra.dki.model.small_list_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmallListRequest {

    @SerializedName("UsersJobs")
    @Expose
    private boolean usersJobs;
    @SerializedName("AllJobs")
    @Expose
    private boolean locationJobs;
    @SerializedName("UnassignedJobs")
    @Expose
    private boolean unassignedJobs;

    /**
     * No args constructor for use in serialization
     */
    public SmallListRequest() {
    }

    public SmallListRequest(boolean usersJobs, boolean locationJobs, boolean unassignedJobs) {
        super();
        this.usersJobs = usersJobs;
        this.locationJobs = locationJobs;
        this.unassignedJobs = unassignedJobs;
    }

    public boolean getUsersJobs() {
        return usersJobs;
    }

    public void setUsersJobs(Boolean usersJobs) {
        this.usersJobs = usersJobs;
    }

    public boolean getLocationJobs() {
        return locationJobs;
    }

    public void setLocationJobs(boolean locationJobs) {
        this.locationJobs = locationJobs;
    }

    public boolean getUnassignedJobs() {
        return unassignedJobs;
    }

    public void setUnassignedJobs(boolean unassignedJobs) {
        this.unassignedJobs = unassignedJobs;
    }

}
