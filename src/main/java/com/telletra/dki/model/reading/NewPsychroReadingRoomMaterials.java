/*
 * Holds one material moisture entry inside a room reading: material data and type IDs, type name,
 * an EMC type code, moisture content, a point label, a DBId and four boolean flags. isSync,
 * isUpdated and isDeleted start false in both constructors. Like isGhostData, they travel through
 * the parcel but have no JSON key. NewPsychroReadingRoom embeds a list of these in its own parcel,
 * so this class's write and read orders must match exactly.
 */
package com.telletra.dki.model.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewPsychroReadingRoomMaterials implements Parcelable {

    @SerializedName("MaterialDataID")
    private int materialDataID;

    @SerializedName("MaterialTypeID")
    private int materialTypeID;

    @SerializedName("MaterialTypeName")
    private String materialTypeName;

    @SerializedName("EMCType")
    private int eMCType;

    @SerializedName("MoistureContent")
    private double moistureContent;

    /**
     * Boxed, so Gson leaves it null when the JSON omits the key. It is not in the parcel stream,
     * so a parcel-rebuilt copy has null here.
     */
    @SerializedName("MaterialPoint")
    private Integer materialPoint;

    @SerializedName("MaterialPointString")
    private String materialPointString;

    /**
     * Has no JSON key and is not set by either constructor, so it starts false. It is parceled
     * right after materialPointString.
     */
    private boolean isGhostData;

    @Expose
    @SerializedName("DBId")
    private int dbID;

    private boolean isSync;

    private boolean isUpdated;

    private boolean isDeleted;

    /**
     * Setting the three flags to false repeats Java's default values, so an instance built here
     * starts with all three false.
     */
    public NewPsychroReadingRoomMaterials() {
        this.isSync = false;
        this.isUpdated = false;
        this.isDeleted = false;
    }

    /**
     * Leaves materialPoint null, and leaves isGhostData and dbID at false and 0.
     */
    public NewPsychroReadingRoomMaterials(int materialDataID, int materialTypeID, String materialTypeName, int eMCType, double moistureContent, String materialPointString) {
        this.isSync = false;
        this.isUpdated = false;
        this.isDeleted = false;
        this.materialDataID = materialDataID;
        this.materialTypeID = materialTypeID;
        this.materialTypeName = materialTypeName;
        this.eMCType = eMCType;
        this.moistureContent = moistureContent;
        this.materialPointString = materialPointString;
    }

    /**
     * Reads the same eleven values in the same order writeToParcel writes them; materialPoint is
     * not among them.
     */
    protected NewPsychroReadingRoomMaterials(Parcel in) {
        materialDataID = in.readInt();
        materialTypeID = in.readInt();
        materialTypeName = in.readString();
        eMCType = in.readInt();
        moistureContent = in.readDouble();
        materialPointString = in.readString();
        isGhostData = in.readByte() != 0;
        dbID = in.readInt();
        isSync = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialDataID);
        dest.writeInt(materialTypeID);
        dest.writeString(materialTypeName);
        dest.writeInt(eMCType);
        dest.writeDouble(moistureContent);
        dest.writeString(materialPointString);
        dest.writeByte((byte) (isGhostData ? 1 : 0));
        dest.writeInt(dbID);
        // Each flag takes one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewPsychroReadingRoomMaterials> CREATOR = new Creator<NewPsychroReadingRoomMaterials>() {
        @Override
        public NewPsychroReadingRoomMaterials createFromParcel(Parcel in) {
            return new NewPsychroReadingRoomMaterials(in);
        }

        @Override
        public NewPsychroReadingRoomMaterials[] newArray(int size) {
            return new NewPsychroReadingRoomMaterials[size];
        }
    };

    public int getMaterialDataID() {
        return materialDataID;
    }

    public void setMaterialDataID(int materialDataID) {
        this.materialDataID = materialDataID;
    }

    public int getMaterialTypeID() {
        return materialTypeID;
    }

    public void setMaterialTypeID(int materialTypeID) {
        this.materialTypeID = materialTypeID;
    }

    public String getMaterialTypeName() {
        return materialTypeName;
    }

    public void setMaterialTypeName(String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    public int getEMCType() {
        return eMCType;
    }

    public void setEMCType(int eMCType) {
        this.eMCType = eMCType;
    }

    public double getMoistureContent() {
        return moistureContent;
    }

    public void setMoistureContent(double moistureContent) {
        this.moistureContent = moistureContent;
    }

    public boolean isGhostData() {
        return isGhostData;
    }

    public void setGhostData(boolean ghostData) {
        isGhostData = ghostData;
    }

    public String getMaterialPointString() {
        return materialPointString;
    }

    public void setMaterialPointString(String materialPointString) {
        this.materialPointString = materialPointString;
    }

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
