/*
 * Holds one category's ID, name and material types, which Gson reads from JSON and Android passes
 * between components as a Parcelable. writeToParcel writes the ID, the name and then the list, and
 * the Parcel constructor reads them back in that same order.
 */
package com.telletra.dki.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MaterialCategory() : Parcelable {
    var CategoryID: Int = 0
    var CategoryName: String? = null

    /**
     * Gson fills this list from the JSON key MaterialIDs, not from the field name.
     */
    @Expose
    @SerializedName("MaterialIDs")
    var materialTypeList: List<MaterialType>? = null

    protected constructor(source: Parcel) : this() {
        CategoryID = source.readInt()
        CategoryName = source.readString()
        // Each element is rebuilt through MaterialType.CREATOR, and a null list comes back as
        // null.
        materialTypeList = source.createTypedArrayList(MaterialType.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(CategoryID)
        dest.writeString(CategoryName)
        dest.writeTypedList(materialTypeList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialCategory> {
        override fun createFromParcel(parcel: Parcel): MaterialCategory {
            return MaterialCategory(parcel)
        }

        override fun newArray(size: Int): Array<MaterialCategory?> {
            return arrayOfNulls(size)
        }
    }
}
