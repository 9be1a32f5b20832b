/*
 * Describes a task code for a work order: an id, a name, a job type id, a code string and a
 * category id, kept in plain fields with getters and setters and passed between Android components
 * as a Parcelable. It has no SerializedName annotations, so any Gson mapping of it would use the
 * field names as JSON keys exactly as written, with capitals such as TaskCodeID. The Parcel
 * constructor and writeToParcel must stay in step.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
The Class for Tasks codes for work order
 */


public class TaskCode implements Parcelable {

    private int TaskCodeID;
    private String TaskName;
    private int JobTypeID;
    /**
     * This field has the same name as the class, so inside this class TaskCode used as a value
     * means this String, while TaskCode used as a type still means the class.
     */
    private String TaskCode;
    private int taskCategoryID;

    public TaskCode() {
    }

    /**
     * Reads the five fields in the exact order that writeToParcel writes them (int, string, int,
     * string, int); reordering only one side shifts every later value into the wrong field.
     */
    protected TaskCode(Parcel in) {
        TaskCodeID = in.readInt();
        TaskName = in.readString();
        JobTypeID = in.readInt();
        TaskCode = in.readString();
        taskCategoryID = in.readInt();
    }

    public static final Creator<TaskCode> CREATOR = new Creator<TaskCode>() {
        @Override
        public TaskCode createFromParcel(Parcel in) {
            return new TaskCode(in);
        }

        @Override
        public TaskCode[] newArray(int size) {
            return new TaskCode[size];
        }
    };

    public int getTaskCodeID() {
        return TaskCodeID;
    }

    public void setTaskCodeID(int taskCodeID) {
        TaskCodeID = taskCodeID;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public int getJobTypeID() {
        return JobTypeID;
    }

    public void setJobTypeID(int jobTypeID) {
        JobTypeID = jobTypeID;
    }

    public String getTaskCode() {
        return TaskCode;
    }

    public void setTaskCode(String taskCode) {
        TaskCode = taskCode;
    }

    public int getTaskCategoryID() {
        return taskCategoryID;
    }

    public void setTaskCategoryID(int taskCategoryID) {
        this.taskCategoryID = taskCategoryID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TaskCodeID);
        dest.writeString(TaskName);
        dest.writeInt(JobTypeID);
        dest.writeString(TaskCode);
        dest.writeInt(taskCategoryID);
    }
}
