package com.braviria.internal

import android.os.Parcel
import android.os.Parcelable

class ParcelableFlagCreator : Parcelable.Creator<ParcelableFlag> {
    override fun createFromParcel(parcel: Parcel) = ParcelableFlag(parcel)

    override fun newArray(size: Int) = arrayOfNulls<ParcelableFlag>(size)
}
