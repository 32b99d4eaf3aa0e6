/*
 * Rebuilds a Localization from a parcel that holds one JSON string. A null string throws
 * IllegalStateException, and invalid JSON makes the JSONObject constructor throw.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

internal class LocalizationCreator : Parcelable.Creator<Localization> {
    override fun createFromParcel(parcel: Parcel): Localization? {
        val data = parcel.readString() ?: error("Required value was null.")
        val json = JSONObject(data)
        return Localization(json)
    }

    override fun newArray(size: Int): Array<Localization?> {
        return arrayOfNulls(size)
    }
}
