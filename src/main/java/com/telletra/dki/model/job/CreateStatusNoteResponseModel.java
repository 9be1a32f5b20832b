/*
 * Adds a Data payload, read into a CreateStatusNoteModel, to the fields inherited from
 * BaseResponse, so one reply carries both the update and the note.
 */
package com.telletra.dki.model.job;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateStatusNoteResponseModel extends BaseResponse {
    @SerializedName("Data")
    @Expose
    private CreateStatusNoteModel data;

    public CreateStatusNoteModel getData() {
        return data;
    }

    public void setData(CreateStatusNoteModel data) {
        this.data = data;
    }
}
