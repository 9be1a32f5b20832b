/*
 * Carries the data block of a work-order info response: room levels, contact methods, task
 * suggestions and a current-time string, each read by Gson from its annotated key. It is
 * Parcelable, and its Parcel constructor reads the four values in the same order that
 * writeToParcel writes them.
 */
package com.telletra.dki.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.room.RoomLevel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrderInfoDataModel implements Parcelable {
    /**
     * These lists start as null and stay null when their key is missing from the JSON.
     */
    @Expose
    @SerializedName("RoomPull")
    private List<RoomLevel> roomPull = null;
    @Expose
    @SerializedName("ContactMethods")
    private List<ContactMethod> contactMethods = null;
    @Expose
    @SerializedName("TaskSuggestion")
    private List<String> taskSuggestion = null;

    @Expose
    @SerializedName("CurrentTime")
    private String currentTime = null;

    public WorkOrderInfoDataModel() {
    }

    /**
     * Reads in the order writeToParcel writes. createTypedArrayList and createStringArrayList
     * return null for a list that was written as null.
     */
    protected WorkOrderInfoDataModel(Parcel in) {
        roomPull = in.createTypedArrayList(RoomLevel.CREATOR);
        contactMethods = in.createTypedArrayList(ContactMethod.CREATOR);
        taskSuggestion = in.createStringArrayList();
        currentTime=in.readString();
    }

    /**
     * The order here fixes the parcel layout: roomPull, contactMethods, taskSuggestion, then
     * currentTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(roomPull);
        dest.writeTypedList(contactMethods);
        dest.writeStringList(taskSuggestion);
        dest.writeString(currentTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field that Android looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<WorkOrderInfoDataModel> CREATOR = new Creator<WorkOrderInfoDataModel>() {
        @Override
        public WorkOrderInfoDataModel createFromParcel(Parcel in) {
            return new WorkOrderInfoDataModel(in);
        }

        @Override
        public WorkOrderInfoDataModel[] newArray(int size) {
            return new WorkOrderInfoDataModel[size];
        }
    };

    public List<RoomLevel> getRoomPull() {
        return roomPull;
    }

    public void setRoomPull(List<RoomLevel> roomPull) {
        this.roomPull = roomPull;
    }

    public List<ContactMethod> getContactMethods() {
        return contactMethods;
    }

    public void setContactMethods(List<ContactMethod> contactMethods) {
        this.contactMethods = contactMethods;
    }

    public List<String> getTaskSuggestion() {
        return taskSuggestion;
    }

    public void setTaskSuggestion(List<String> taskSuggestion) {
        this.taskSuggestion = taskSuggestion;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
