/*
 * Gson request body that sends a list of CauseCoverRequestModel entries under the JSON key
 * CauseCover.
 */
package com.telletra.dki.model.media.cause_cover_notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CauseCoverBatchRequest {

    @SerializedName("CauseCover")
    @Expose
    private List<CauseCoverRequestModel> jobMediaIDs = null;
}
