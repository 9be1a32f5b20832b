/*
 * A task record inside a work order. It carries ids, creator and completer details, a status, a
 * local database id and a list of TaskNotes. It moves between Android components by Parcel or Java
 * serialization. writeToParcel and the Parcel constructor walk the fields in one shared order,
 * nesting the notes as a typed list that TaskNotes.CREATOR rebuilds. clone makes a shallow
 * field-for-field copy, so a copy and its original share one notes list.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WoTasks implements Parcelable, Serializable, Cloneable
{

    /**
     * The static factory Android needs to rebuild WoTasks from a Parcel, including arrays through
     * newArray.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WoTasks> CREATOR = new Parcelable.Creator<WoTasks>() {


        @Override
        public WoTasks createFromParcel(Parcel in) {
            return new WoTasks(in);
        }

        @Override
        public WoTasks[] newArray(int size) {
            return new WoTasks[size];
        }

    };
    private String CreatedByName;
    private Integer TaskID;
    private Integer CreatedByID;

    /**
     * A null list is written as a null marker and read back as null, not as an empty list.
     */
    private List<TaskNotes> taskNotes;
    private String TaskName;
    private Integer WorkOrderID;

    private Integer TaskCodeID;

    private Integer CompletedByID;

    private String CompletedByName;
    private String CreatedOn;
    private String CompletedOn;

    private Integer TaskStatus;

    /**
     * This is a primitive int, so it starts at 0 on a new object and can never hold null.
     */
    private int DBId;

    /**
     * Field order must mirror writeToParcel exactly. Nullable Integers are read behind a presence
     * byte (0 = null), TaskStatus included. DBId is read as a plain int with no presence byte.
     */
    protected WoTasks(Parcel in) {
        CreatedByName = in.readString();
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

        // Rebuilds the nested notes with TaskNotes.CREATOR. This read must sit between CreatedByID
        // and TaskName to match the writeTypedList call in writeToParcel.
        taskNotes = in.createTypedArrayList(TaskNotes.CREATOR);
        TaskName = in.readString();
        if (in.readByte() == 0) {
            TaskCodeID = null;
        } else {
            TaskCodeID = in.readInt();
        }
        if (in.readByte() == 0) {
            CompletedByID = null;
        } else {
            CompletedByID = in.readInt();
        }
        CompletedByName = in.readString();
        CreatedOn = in.readString();
        CompletedOn = in.readString();
        if (in.readByte() == 0) {
            TaskStatus = null;
        } else {
            TaskStatus = in.readInt();
        }
        DBId = in.readInt();
    }

    /**
     * Leaves every Integer, String and list field null, and DBId at 0.
     */
    public WoTasks() {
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

    /**
     * Returns the stored list itself, so a caller that changes it changes this task's notes.
     */
    public List<TaskNotes> getTaskNotes() {
        return taskNotes;
    }

    public Integer getWorkOrderID() {
        return WorkOrderID;
    }

    public void setWorkOrderID(Integer workOrderID) {
        WorkOrderID = workOrderID;
    }

    /**
     * Stores the given reference without copying it, so later changes to that list show through
     * here.
     */
    public void setTaskNotes(List<TaskNotes> taskNotes) {
        this.taskNotes = taskNotes;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public Integer getTaskCodeID() {
        return TaskCodeID;
    }

    public void setTaskCodeID(Integer taskCodeID) {
        TaskCodeID = taskCodeID;
    }

    public Integer getCompletedByID() {
        return CompletedByID;
    }

    public void setCompletedByID(Integer completedByID) {
        CompletedByID = completedByID;
    }

    public String getCompletedByName() {
        return CompletedByName;
    }

    public void setCompletedByName(String completedByName) {
        CompletedByName = completedByName;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
    }

    public Integer getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        TaskStatus = taskStatus;
    }

    public int getDBId() {
        return DBId;
    }

    public void setDBId(int DBId) {
        this.DBId = DBId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedByName);
        // Example: a TaskID of 12 writes byte 1 then int 12, while a null TaskID writes only byte
        // 0, which the constructor reads back as null.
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
        // Writes the list size, then each note through its own writeToParcel. The matching
        // createTypedArrayList call can then rebuild the list element by element.
        dest.writeTypedList(taskNotes);
        dest.writeString(TaskName);
        if (TaskCodeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TaskCodeID);
        }
        if (CompletedByID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(CompletedByID);
        }
        dest.writeString(CompletedByName);
        dest.writeString(CreatedOn);
        dest.writeString(CompletedOn);
        // TaskStatus has a presence byte like the other nullable Integers. DBId has none, matching
        // the plain readInt call at the end of the constructor.
        if (TaskStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(TaskStatus);
        }
        dest.writeInt(DBId);
    }

    @Override
    public WoTasks clone() {
        WoTasks woTasks = null;
        try {
            woTasks = (WoTasks) super.clone();
            woTasks.setCreatedByName(this.getCreatedByName());
            woTasks.setTaskID(this.getTaskID());
            woTasks.setWorkOrderID(this.getWorkOrderID());
            woTasks.setCreatedByID(this.getCreatedByID());
            woTasks.setTaskNotes(this.getTaskNotes());
            woTasks.setTaskName(this.getTaskName());
            woTasks.setTaskCodeID(this.getTaskCodeID());
            woTasks.setCompletedByID(this.getCompletedByID());
            woTasks.setCompletedByName(this.getCompletedByName());
            woTasks.setCreatedOn(this.getCreatedOn());
            woTasks.setCompletedOn(this.getCompletedOn());
            woTasks.setTaskStatus(this.getTaskStatus());
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. The checked exception is
            // turned into an AssertionError so that clone can declare none.
            throw new AssertionError();
        }
        return woTasks;
    }


}
