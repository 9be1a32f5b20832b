/*
 * Holds the lookup lists that a reading-info response carries under its Data key: room levels,
 * rooms, equipment and material standards. Gson fills the lists from JSON by their @SerializedName
 * keys. The Parcelable methods move all four lists between Android components and read them back
 * in the order they were written.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadingInfoDataResponseModel implements Parcelable {

    public static final Creator<ReadingInfoDataResponseModel> CREATOR = new Creator<ReadingInfoDataResponseModel>() {
        @Override
        public ReadingInfoDataResponseModel createFromParcel(Parcel source) {
            return new ReadingInfoDataResponseModel(source);
        }

        @Override
        public ReadingInfoDataResponseModel[] newArray(int size) {
            return new ReadingInfoDataResponseModel[size];
        }
    };
    @SerializedName("RoomLevel")
    @Expose
    private List<RoomLevel> roomLevel = null;
    @SerializedName("Rooms")
    @Expose
    private List<Rooms> rooms = null;
    @SerializedName("Equipment")
    @Expose
    private List<EquipmentList> equipment = null;
    @SerializedName("MaterialStandards")
    @Expose
    private List<NewMaterialStandardsList> materialStandards = null;

    /**
     * Reads room levels, rooms, equipment and then material standards, which is the order
     * writeToParcel uses. Swapping two of these lines would make a list be parsed with the wrong
     * element CREATOR.
     */
    protected ReadingInfoDataResponseModel(Parcel in) {
        this.roomLevel = in.createTypedArrayList(RoomLevel.CREATOR);
        this.rooms = in.createTypedArrayList(Rooms.CREATOR);
        this.equipment = in.createTypedArrayList(EquipmentList.CREATOR);
        this.materialStandards = in.createTypedArrayList(NewMaterialStandardsList.CREATOR);
    }

    public List<NewMaterialStandardsList> getMaterialStandards() {
        return materialStandards;
    }

    public void setMaterialStandards(List<NewMaterialStandardsList> materialStandards) {
        this.materialStandards = materialStandards;
    }

    public List<Rooms> getRooms() {
        return rooms;
    }

    public void setRooms(List<Rooms> rooms) {
        this.rooms = rooms;
    }

    public List<EquipmentList> getEquipment() {
        return equipment;
    }

    public void setEquipment(List<EquipmentList> equipment) {
        this.equipment = equipment;
    }

    public List<RoomLevel> getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(List<RoomLevel> roomLevel) {
        this.roomLevel = roomLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list is written as a marker that createTypedArrayList turns back into null, so a null
     * list does not become an empty one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.roomLevel);
        dest.writeTypedList(this.rooms);
        dest.writeTypedList(this.equipment);
        dest.writeTypedList(this.materialStandards);
    }
}
