/*
 * Describes one material so that it can travel inside MaterialCategory's parcelled list. The
 * Parcel constructor reads an int, a string, an int and then a string list, in the order
 * writeToParcel writes them. A change on one side only would shift every later read.
 */
package com.telletra.dki.model

import android.os.Parcel
import android.os.Parcelable

class MaterialType() : Parcelable {
    var MaterialID: Int = 0
    var MaterialName: String? = null
    var categoryID: Int = 0
    /**
     * This list is never written to the Parcel, so any copy rebuilt from one has it null.
     */
    var categories: List<Int>? = null
    var categoriesStr: List<String>? = null

    protected constructor(source: Parcel) : this() {
        MaterialID = source.readInt()
        MaterialName = source.readString()
        categoryID = source.readInt()
        categoriesStr = source.createStringArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(MaterialID)
        dest.writeString(MaterialName)
        dest.writeInt(categoryID)
        dest.writeStringList(categoriesStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialType> {
        override fun createFromParcel(parcel: Parcel): MaterialType {
            return MaterialType(parcel)
        }

        override fun newArray(size: Int): Array<MaterialType?> {
            return arrayOfNulls(size)
        }
    }
}
