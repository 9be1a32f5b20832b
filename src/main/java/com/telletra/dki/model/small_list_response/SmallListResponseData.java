/*
 * Holds the small-list payload: three job lists, a work order list, an unassigned-job count, two
 * media limits, a sync-attempt limit and three pay strings. Gson fills the annotated fields
 * through the no-argument constructor, so the declared defaults of 0, -1, -1 and 5 remain when the
 * JSON leaves out those keys. The three pay strings carry no Gson annotations. The object also
 * travels between Android components as a Parcelable, and all eleven fields are written and read
 * in one fixed order.
 */
package com.telletra.dki.model.small_list_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.new_work_order_response.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmallListResponseData implements Parcelable {

  @SerializedName("UsersJobs")
  @Expose
  private List<JobsData> usersJobs = null;
  @SerializedName("AllJobs")
  @Expose
  private List<JobsData> allJobs = null;
  @SerializedName("UnassignedJobs")
  @Expose
  private List<JobsData> unassignedJobs = null;
  @SerializedName("WorkOrders")
  @Expose
  private List<Data> workOrders = null;
  @SerializedName("UnassignedJobCount")

  @Expose
  private int UnassignedJobCount = 0;
  /**
   * Stays -1 when the JSON has no MaxMediaCount key, because the field initializer runs in the
   * no-argument constructor that Gson uses.
   */
  @SerializedName("MaxMediaCount")
  @Expose
  private int maxMediaCount = -1;
  @SerializedName("MaxMediaCountLevel1")
  @Expose
  private int maxMediaCountLevel1 = -1;
  /**
   * Defaults to 5 when the key is absent; a JSON value of 0 or below is stored exactly as given,
   * since no check happens here.
   */
  @SerializedName("MaxSyncAttempts")
  @Expose
  private int maxSyncAttempts = 5;
  private String NextPay;
  private String PreviousPay;
  private String LastPay;

  /**
   * No args constructor for use in serialization
   */
  public SmallListResponseData() {
  }

  /**
   * Must read the four lists, then the count, limit and pay fields, in the order writeToParcel
   * writes them: usersJobs, allJobs, unassignedJobs, workOrders. A null list comes back as null.
   */
  protected SmallListResponseData(Parcel in) {
    usersJobs = in.createTypedArrayList(JobsData.CREATOR);
    allJobs = in.createTypedArrayList(JobsData.CREATOR);
    unassignedJobs = in.createTypedArrayList(JobsData.CREATOR);
    // Work orders are rebuilt through the Data class's CREATOR, while the three job lists use
    // JobsData.CREATOR.
    workOrders = in.createTypedArrayList(Data.CREATOR);
    // These reads overwrite the field defaults with whatever was written; for example, a
    // maxSyncAttempts written as 3 comes back as 3, not 5.
    UnassignedJobCount = in.readInt();
    maxMediaCount = in.readInt();
    maxMediaCountLevel1 = in.readInt();
    maxSyncAttempts = in.readInt();
    // readString gives null for a string written as null, so unset pay fields come back as null.
    NextPay = in.readString();
    PreviousPay = in.readString();
    LastPay = in.readString();
  }

  public static final Creator<SmallListResponseData> CREATOR = new Creator<SmallListResponseData>() {
    @Override
    public SmallListResponseData createFromParcel(Parcel in) {
      return new SmallListResponseData(in);
    }

    @Override
    public SmallListResponseData[] newArray(int size) {
      return new SmallListResponseData[size];
    }
  };

  /**
   * Leaves workOrders and the pay strings null and keeps the declared defaults for the media
   * limits and maxSyncAttempts.
   */
  public SmallListResponseData(List<JobsData> usersJobs, List<JobsData> allJobs, List<JobsData> unassignedJobs, int unassignedJobCount) {
    super();
    this.usersJobs = usersJobs;
    this.allJobs = allJobs;
    this.unassignedJobs = unassignedJobs;
    UnassignedJobCount = unassignedJobCount;
  }

  public int getUnassignedJobCount() {
    return UnassignedJobCount;
  }

  public void setUnassignedJobCount(int unassignedJobCount) {
    UnassignedJobCount = unassignedJobCount;
  }

  public int getMaxMediaCount() {
    return maxMediaCount;
  }

  public void setMaxMediaCount(int maxMediaCount) {
    this.maxMediaCount = maxMediaCount;
  }

  public int getMaxMediaCountLevel1() {
    return maxMediaCountLevel1;
  }

  public void setMaxMediaCountLevel1(int maxMediaCountLevel1) {
    this.maxMediaCountLevel1 = maxMediaCountLevel1;
  }

  public int getMaxSyncAttempts() {
    return maxSyncAttempts;
  }

  public void setMaxSyncAttempts(int maxSyncAttempts) {
    this.maxSyncAttempts = maxSyncAttempts;
  }

  public String getNextPay() {
    return NextPay;
  }

  public void setNextPay(String nextPay) {
    NextPay = nextPay;
  }

  public String getPreviousPay() {
    return PreviousPay;
  }

  public void setPreviousPay(String previousPay) {
    PreviousPay = previousPay;
  }

  public String getLastPay() {
    return LastPay;
  }

  public void setLastPay(String lastPay) {
    LastPay = lastPay;
  }

  public List<JobsData> getUsersJobs() {
    return usersJobs;
  }

  public void setUsersJobs(List<JobsData> usersJobs) {
    this.usersJobs = usersJobs;
  }

  public List<JobsData> getAllJobs() {
    return allJobs;
  }

  public void setAllJobs(List<JobsData> allJobs) {
    this.allJobs = allJobs;
  }

  public List<JobsData> getUnassignedJobs() {
    return unassignedJobs;
  }

  public void setUnassignedJobs(List<JobsData> unassignedJobs) {
    this.unassignedJobs = unassignedJobs;
  }

  public List<Data> getWorkOrders() {
    return workOrders;
  }

  public void setWorkOrders(List<Data> workOrders) {
    this.workOrders = workOrders;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The four lists, then the count, limit and pay fields, are written in the order the parcel
   * constructor reads them.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedList writes a marker for a null list, which createTypedArrayList reads back as
    // null, so a null list and an empty one stay distinct after the round trip.
    dest.writeTypedList(usersJobs);
    dest.writeTypedList(allJobs);
    dest.writeTypedList(unassignedJobs);
    dest.writeTypedList(workOrders);
    dest.writeInt(UnassignedJobCount);
    dest.writeInt(maxMediaCount);
    dest.writeInt(maxMediaCountLevel1);
    dest.writeInt(maxSyncAttempts);
    dest.writeString(NextPay);
    dest.writeString(PreviousPay);
    dest.writeString(LastPay);
  }
}
