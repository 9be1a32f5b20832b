/*
 * Request body that Gson serializes under the keys LastUpdate, UserPlatform and WorkOrders,
 * carrying a last-update string together with a platform number and a work-orders flag.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRequest {

    @SerializedName("LastUpdate")
    @Expose
    private String lastUpdate;

    /**
     * userPlatform starts at 0 and workOrders at true with either constructor; workOrders has no
     * setter here, so it stays true.
     */
    @SerializedName("UserPlatform")
    @Expose
    private int userPlatform = 0;

    @SerializedName("WorkOrders")
    @Expose
    private boolean workOrders = true;

    public UserRequest() {
    }

    public UserRequest(String lastUpdate) {
        this.lastUpdate = lastUpdate;

    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getUserPlatform() {
        return userPlatform;
    }

    public void setUserPlatform(int userPlatform) {
        this.userPlatform = userPlatform;
    }
}
