/*
 * Describes a task category, with an ID, name, code, a list of job type IDs and a list of task
 * codes, and implements Parcelable so Android can pass it between components. The Parcel
 * constructor must read fields in the order writeToParcel writes them: ID, name, presence byte and
 * job type list, code, then the typed task code list.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TaskCategory implements Parcelable {
    private int TaskCategoryID;
    private String CategoryName;
    private List<Integer> JobTypeIDs;
    private String CategoryCode;
    private List<TaskCode> TaskCodes;

    public static final Creator<TaskCategory> CREATOR = new Creator<TaskCategory>() {
        @Override
        public TaskCategory createFromParcel(Parcel in) {
            return new TaskCategory(in);
        }

        @Override
        public TaskCategory[] newArray(int size) {
            return new TaskCategory[size];
        }
    };

    public TaskCategory() {

    }

    protected TaskCategory(Parcel in) {
        TaskCategoryID = in.readInt();
        CategoryName = in.readString();
        // The flag byte lets a null JobTypeIDs survive the round trip; 0x01 followed by an empty
        // list restores an empty list instead.
        if (in.readByte() == 0x01) {
            JobTypeIDs = new ArrayList<Integer>();
            in.readList(JobTypeIDs, Integer.class.getClassLoader());
        } else {
            JobTypeIDs = null;
        }
        CategoryCode = in.readString();
        // createTypedArrayList rebuilds each TaskCode through its CREATOR and returns null when
        // writeTypedList recorded a null list, so TaskCodes needs no separate flag byte.
        TaskCodes = in.createTypedArrayList(TaskCode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TaskCategoryID);
        dest.writeString(CategoryName);
        if (JobTypeIDs == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(JobTypeIDs);
        }
        // Written after the job type list to mirror the read side; moving it would misalign every
        // later read.
        dest.writeString(CategoryCode);
        dest.writeTypedList(TaskCodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTaskCategoryID() {
        return TaskCategoryID;
    }

    public void setTaskCategoryID(int taskCategoryID) {
        TaskCategoryID = taskCategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public List<Integer> getJobTypeIDs() {
        return JobTypeIDs;
    }

    public void setJobTypeIDs(List<Integer> jobTypeIDs) {
        JobTypeIDs = jobTypeIDs;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public List<TaskCode> getTaskCodes() {
        return TaskCodes;
    }

    public void setTaskCodes(List<TaskCode> taskCodes) {
        TaskCodes = taskCodes;
    }
}
