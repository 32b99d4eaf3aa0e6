/*
 * Carries one boolean across Android parcels as a single byte, 1 for true and 0 for false, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.braviria.internal

import android.os.Parcel
import android.os.Parcelable

internal class BooleanParcelable() : Parcelable {
    var enabled = false

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads back as true, so only 0 yields false.
        enabled = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (enabled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BooleanParcelable> {
        override fun createFromParcel(parcel: Parcel) = BooleanParcelable(parcel)
        override fun newArray(size: Int) = arrayOfNulls<BooleanParcelable>(size)
    }
}
