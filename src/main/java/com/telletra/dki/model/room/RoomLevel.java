/*
 * Represents a level with its rooms, read from JSON by Gson and passed between Android components
 * as a Parcelable. It also acts as a parent row for the expandable list component: getChildList
 * hands over the rooms list, and every level starts collapsed. Two levels are equal when their
 * levelID matches. toString returns the level name, so any list that prints the object shows that
 * name.
 */
package com.telletra.dki.model.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.components.expandablerecyclerview.core_modal.Parent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomLevel implements Parent<Rooms>, Parcelable {
  @SerializedName("LevelID")
  @Expose
  private int levelID;

  @SerializedName("JobID")
  @Expose
  private int jobID;

  @SerializedName("LevelName")
  @Expose
  private String levelName;

  @SerializedName("Rooms")
  @Expose
  private List<Rooms> rooms = null;

  @SerializedName("DBId")
  @Expose
  private int dBId;

  private int syncFailedCounter;

  /**
   * No args constructor for use in serialization
   */
  public RoomLevel() {
  }

  /**
   * Reads levelID, levelName, rooms and dBId in exactly the order writeToParcel writes them;
   * changing the order on one side alone shifts every later value.
   */
  protected RoomLevel(Parcel in) {
    levelID = in.readInt();
    levelName = in.readString();
    // Rebuilds each room through Rooms.CREATOR; a list written as null by writeTypedList comes
    // back as null, not as an empty list.
    rooms = in.createTypedArrayList(Rooms.CREATOR);
    dBId = in.readInt();
  }

  public int getJobID() {
    return jobID;
  }

  public void setJobID(int jobID) {
    this.jobID = jobID;
  }

  public RoomLevel(int levelID, String levelName, List<Rooms> rooms) {
    this.levelID = levelID;
    this.levelName = levelName;
    this.rooms = rooms;
  }

  public RoomLevel(int levelID, int dBId, String levelName, List<Rooms> rooms) {
    this.levelID = levelID;
    this.dBId = dBId;
    this.levelName = levelName;
    this.rooms = rooms;
  }

  public int getSyncFailedCounter() {
    return syncFailedCounter;
  }

  public void setSyncFailedCounter(int syncFailedCounter) {
    this.syncFailedCounter = syncFailedCounter;
  }

  public int getdBId() {
    return dBId;
  }

  public void setdBId(int dBId) {
    this.dBId = dBId;
  }

  public int getLevelID() {
    return levelID;
  }

  public void setLevelID(int levelID) {
    this.levelID = levelID;
  }

  public String getLevelName() {
    return levelName;
  }

  public void setLevelName(String levelName) {
    this.levelName = levelName;
  }

  public List<Rooms> getRooms() {
    return rooms;
  }

  public void setRooms(List<Rooms> rooms) {
    this.rooms = rooms;
  }

  @Override
  public List<Rooms> getChildList() {
    // Returns the same list object as getRooms, not a copy, so a change made through either one is
    // seen by both.
    return rooms;
  }

  @Override
  public boolean isInitiallyExpanded() {
    return false;
  }

  public String toString() {
    return levelName;
  }

  /**
   * Compares levelID only; the name, dBId and rooms play no part.
   */
  public boolean equals(Object o) {
    return (((RoomLevel) o).getLevelID() == this.getLevelID());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(levelID);
    dest.writeString(levelName);
    dest.writeTypedList(rooms);
    dest.writeInt(dBId);
  }

  public static final Creator<RoomLevel> CREATOR = new Creator<RoomLevel>() {
    @Override
    public RoomLevel createFromParcel(Parcel in) {
      return new RoomLevel(in);
    }

    @Override
    public RoomLevel[] newArray(int size) {
      return new RoomLevel[size];
    }
  };
}
