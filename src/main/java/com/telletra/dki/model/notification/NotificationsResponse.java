package com.telletra.dki.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the notifications reply: the user's notifications, null when the key is missing.
 */
public class NotificationsResponse {

    @SerializedName("Notifications")
    @Expose
    private List<Notification> notifications = null;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
