/*
 * Response envelope whose "Data" key Gson maps to an AccessNoteDataModel, so the note list is
 * reached through getData().getAccessNotes().
 */
package com.telletra.dki.model.acessCode;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessNoteResponseModel extends BaseResponse {

    @SerializedName("Data")
    @Expose
    private AccessNoteDataModel data;

    public AccessNoteDataModel getData() {
        return data;
    }

    public void setData(AccessNoteDataModel data) {
        this.data = data;
    }
}
