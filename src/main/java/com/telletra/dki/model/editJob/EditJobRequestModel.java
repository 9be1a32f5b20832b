/*
 * Wraps a single EJob so it serialises nested under the lower-case "eJob" key, e.g.
 * {"eJob":{"JobID":5,...}}; the constructor and setter keep the given reference.
 */
package com.telletra.dki.model.editJob;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditJobRequestModel {

    public EditJobRequestModel(EJob EJob) {
        this.eJob = EJob;
    }

    @SerializedName("eJob")
    @Expose
    private EJob eJob;

    /**
     * @return The EJob
     */
    public EJob getEJob() {
        return eJob;
    }

    /**
     * @param EJob The eJob
     */
    public void setEJob(EJob EJob) {
        this.eJob = EJob;
    }

}
