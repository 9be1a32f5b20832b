/*
 * Groups three staff lists, each a list of CommonInternalStaffItem filled by Gson from the
 * matching JSON array: project managers, PM assistants and technicians. The public no-arg
 * constructor leaves all three lists null until Gson or the setters fill them. The class is
 * parceled as three typed lists in a fixed order.
 */
package com.telletra.dki.model.jobcreate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalStaff implements Parcelable {
    @SerializedName("ProjectManagers")
    @Expose
    private List<CommonInternalStaffItem> projectManagers = null;
    @SerializedName("PMAssistants")
    @Expose
    private List<CommonInternalStaffItem> pMAssistants = null;
    @SerializedName("Technicians")
    @Expose
    private List<CommonInternalStaffItem> technicians = null;

    public InternalStaff() {
    }

    /**
     * Rebuilds each list with CommonInternalStaffItem.CREATOR in the order writeToParcel writes
     * them; a list written as null comes back null rather than empty.
     */
    protected InternalStaff(Parcel in) {
        projectManagers = in.createTypedArrayList(CommonInternalStaffItem.CREATOR);
        pMAssistants = in.createTypedArrayList(CommonInternalStaffItem.CREATOR);
        technicians = in.createTypedArrayList(CommonInternalStaffItem.CREATOR);
    }

    public static final Creator<InternalStaff> CREATOR = new Creator<InternalStaff>() {
        @Override
        public InternalStaff createFromParcel(Parcel in) {
            return new InternalStaff(in);
        }

        @Override
        public InternalStaff[] newArray(int size) {
            return new InternalStaff[size];
        }
    };

    public List<CommonInternalStaffItem> getProjectManagers() {
        return projectManagers;
    }

    public void setProjectManagers(List<CommonInternalStaffItem> projectManagers) {
        this.projectManagers = projectManagers;
    }

    public List<CommonInternalStaffItem> getpMAssistants() {
        return pMAssistants;
    }

    public void setpMAssistants(List<CommonInternalStaffItem> pMAssistants) {
        this.pMAssistants = pMAssistants;
    }

    public List<CommonInternalStaffItem> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<CommonInternalStaffItem> technicians) {
        this.technicians = technicians;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel's writeTypedList accepts a null list and records it as absent, so the null defaults
     * survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(projectManagers);
        dest.writeTypedList(pMAssistants);
        dest.writeTypedList(technicians);
    }
}
