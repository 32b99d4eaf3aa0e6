/*
 * A Parcelable wrapper for one boolean. It writes the value as a single byte, 1 or 0, and reads
 * back true for any non-zero byte.
 */
package com.braviria.internal

import android.os.Parcel
import android.os.Parcelable

class ParcelableFlag : Parcelable {
    var flag = false

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (flag) 1 else 0)
    }

    constructor()
    constructor(parcel: Parcel) {
        flag = parcel.readByte() != 0.toByte()
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableFlagCreator()
    }
}
