/*
 * Wraps a notifications payload in the shared response envelope, with the payload read from the
 * JSON key "Data".
 */
package com.telletra.dki.model.notification;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationData extends BaseResponse
{

    /**
     * Stays null when the JSON has no "Data" key.
     */
    @SerializedName("Data")
    @Expose
    private NotificationsResponse data;

    public NotificationsResponse getData()
    {
        return data;
    }

    public void setData(NotificationsResponse data)
    {
        this.data = data;
    }

}
