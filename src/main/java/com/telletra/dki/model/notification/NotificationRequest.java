/*
 * Carries the single "NotesSince" value sent as a JSON request body for notifications.
 */
package com.telletra.dki.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationRequest
{
    /**
     * The value is kept as a plain string, so Gson sends whatever text the caller supplied without
     * parsing it.
     */
    @SerializedName("NotesSince")
    @Expose
    private String notesSince;


    public NotificationRequest()
    {

    }

    public NotificationRequest(String notesSince)
    {
        this.notesSince = notesSince;
    }



    public String getNotesSince()
    {
        return notesSince;
    }

    public void setNotesSince(String notesSince)
    {
        this.notesSince = notesSince;
    }

}
