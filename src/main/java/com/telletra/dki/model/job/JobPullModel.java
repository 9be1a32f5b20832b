/*
 * Wraps a single JobsData under the JSON key Data on top of BaseResponse, and makes it Parcelable
 * by writing and reading that one nested object.
 */
package com.telletra.dki.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobPullModel extends BaseResponse implements Parcelable {
  @SerializedName("Data")
  @Expose
  private JobsData jobsData;
  public final static Parcelable.Creator<JobPullModel> CREATOR = new Creator<JobPullModel>() {
    @SuppressWarnings({
        "unchecked"
    })
    public JobPullModel createFromParcel(Parcel in) {
      return new JobPullModel(in);
    }

    public JobPullModel[] newArray(int size) {
      return (new JobPullModel[size]);
    }
  };

  public JobPullModel(Parcel in) {
    // Uses the JobsData class loader so the nested Parcelable's class, recorded by
    // writeParcelable, can be found when rebuilding; a null job stays null.
    jobsData = in.readParcelable(com.telletra.dki.model.job.JobsData.class.getClassLoader());
  }

  public JobPullModel() {
  }

  public JobsData getJobsData() {
    return jobsData;
  }


  public void setJobsData(JobsData jobsData) {
    this.jobsData = jobsData;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(jobsData, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
