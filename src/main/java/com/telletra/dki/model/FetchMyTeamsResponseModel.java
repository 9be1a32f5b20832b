/*
 * Wraps a server response extending BaseResponse whose "Data" array Gson maps into a list of
 * FetchMyTeamList teams.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchMyTeamsResponseModel extends BaseResponse implements Parcelable {

    protected FetchMyTeamsResponseModel(Parcel in) {
    }

    /**
     * Stays null until Gson fills it or setData is called, so callers must check for null before
     * iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<FetchMyTeamList> data = null;

    public List<FetchMyTeamList> getData() {
        return data;
    }

    public void setData(List<FetchMyTeamList> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<FetchMyTeamsResponseModel> CREATOR = new Creator<FetchMyTeamsResponseModel>() {
        @Override
        public FetchMyTeamsResponseModel createFromParcel(Parcel in) {
            return new FetchMyTeamsResponseModel(in);
        }

        @Override
        public FetchMyTeamsResponseModel[] newArray(int size) {
            return new FetchMyTeamsResponseModel[size];
        }
    };
}
