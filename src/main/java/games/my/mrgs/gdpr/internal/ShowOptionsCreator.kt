/*
 * Rebuilds ShowOptions from a parcel by reading the fields in a fixed order, which must match the
 * order in which they were written. Project id, agreement file and publisher are required, and a
 * null for any of them throws IllegalStateException.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable

internal class ShowOptionsCreator : Parcelable.Creator<ShowOptions> {
    override fun createFromParcel(parcel: Parcel): ShowOptions {
        val projectId = parcel.readString() ?: error("Required value was null.")
        val agreementFile = parcel.readString() ?: error("Required value was null.")
        val publisher = parcel.readString() ?: error("Required value was null.")
        val bgColor = parcel.readInt()
        // The flag is stored as a byte, and any non-zero value reads as true.
        val allowExtrenalLinksInWebWiew = parcel.readByte().toInt() != 0
        // customHost and the localization may be null and are passed on unchanged.
        val customHost = parcel.readString()
        val localization = parcel.readParcelable<Localization>(Localization::class.java.classLoader)
        return ShowOptions(
            projectId,
            agreementFile,
            publisher,
            bgColor,
            allowExtrenalLinksInWebWiew,
            customHost,
            localization
        )
    }

    override fun newArray(size: Int): Array<ShowOptions?> {
        return arrayOfNulls(size)
    }
}
