/*
 * Holds one user notification as read from JSON through Gson, plus a selection flag kept only on
 * the client side. Each annotated field maps to the JSON key named in its @SerializedName.
 */
package com.telletra.dki.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification
{
    @SerializedName("UserNotificationID")
    @Expose
    private Integer userNotificationID;
    @SerializedName("UNValue")
    @Expose
    private String uNValue;
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("Title")
    @Expose
    private String title;

    public Notification()
    {
    }

    /**
     * Fills all four mapped fields directly and leaves isSelected false; message lands in uNValue.
     */
    public Notification(Integer id, String message, String timestamp, String title)
    {
        this.userNotificationID = id;
        this.uNValue = message;
        this.timeStamp = timestamp;
        this.title = title;
    }

    private boolean isSelected = false;

    /**
     * This accessor and getUNValue read the same field, as setuNValue and setUNValue both write
     * it, so either pair may be used.
     */
    public String getuNValue()
    {
        return uNValue;
    }

    public void setuNValue(String uNValue)
    {
        this.uNValue = uNValue;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public Integer getUserNotificationID()
    {
        return userNotificationID;
    }

    public void setUserNotificationID(Integer userNotificationID)
    {
        this.userNotificationID = userNotificationID;
    }

    public String getUNValue()
    {
        return uNValue;
    }

    public void setUNValue(String uNValue)
    {
        this.uNValue = uNValue;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

}
