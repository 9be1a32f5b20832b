/*
 * Carries a single note record: the ids of its task, author and note, the author's name, a
 * creation time string, the note text and a local id. It moves between Android components through
 * a Parcel or through Java serialization. writeToParcel and the Parcel constructor share one fixed
 * field order. Each nullable Integer travels as a presence byte: 0 alone for null, or 1 followed
 * by the int.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TaskNotes implements Parcelable, Serializable
{

    private String CreatedByName;
    private Integer TaskID;
    private Integer CreatedByID;
    private Integer TaskNoteID;
    private String CreatedOn;
    private String NoteValue;
    private Integer dBId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one shifted read would misalign every later value.
     */
    protected TaskNotes(Parcel in) {
        CreatedByName = in.readString();
        // A presence byte of 0 means null was written and no int follows, so nothing more is read
        // for this field.
        if (in.readByte() == 0) {
            TaskID = null;
        } else {
            TaskID = in.readInt();
        }
        if (in.readByte() == 0) {
            CreatedByID = null;
        } else {
            CreatedByID = in.readInt();
        }
        if (in.readByte() == 0) {
            TaskNoteID = null;
        } else {
            TaskNoteID = in.readInt();
        }
        CreatedOn = in.readString();
        NoteValue = in.readString();
        if (in.readByte() == 0) {
            dBId = null;
        } else {
            dBId = in.readInt();
        }
    }


    /**
     * The no-argument constructor leaves every field null, for callers that fill the object
     * through setters.
     */
    public TaskNotes() {
    }

    /**
     * Android uses this static CREATOR to rebuild instances when unparceling single objects or
     * typed lists, such as the notes list nested inside WoTasks.
     */
    public static final Creator<TaskNotes> CREATOR = new Creator<TaskNotes>() {
        @Override
        public TaskNotes createFromParcel(Parcel in) {
            return new TaskNotes(in);
        }

        @Override
        public TaskNotes[] newArray(int size) {
            return new TaskNotes[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a TaskID of 7 writes byte 1 then int 7, while a null TaskID writes only byte 0.
        // This keeps the stream in step with the reading constructor.
        dest.writeString(CreatedByName);
        if (TaskID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TaskID);
        }
        if (CreatedByID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(CreatedByID);
        }
        if (TaskNoteID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TaskNoteID);
        }
        dest.writeString(CreatedOn);
        dest.writeString(NoteValue);
        if (dBId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dBId);
        }
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public Integer getTaskID() {
        return TaskID;
    }

    public void setTaskID(Integer taskID) {
        TaskID = taskID;
    }

    public Integer getCreatedByID() {
        return CreatedByID;
    }

    public void setCreatedByID(Integer createdByID) {
        CreatedByID = createdByID;
    }

    public Integer getTaskNoteID() {
        return TaskNoteID;
    }

    public void setTaskNoteID(Integer taskNoteID) {
        TaskNoteID = taskNoteID;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getNoteValue() {
        return NoteValue;
    }

    public void setNoteValue(String noteValue) {
        NoteValue = noteValue;
    }

    public Integer getdBId() {
        return dBId;
    }

    public void setdBId(Integer dBId) {
        this.dBId = dBId;
    }
}
