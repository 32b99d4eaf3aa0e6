/*
 * Carries the settings for showing the agreement dialog across Parcel boundaries. createFromParcel
 * must read fields in exactly the order writeToParcel writes them: three strings, an int, a
 * boolean byte, the nullable host, then the nullable Localization. Adding or reordering a field
 * means changing both methods together.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable

internal class ShowOptions(
    val projectId: String,
    val fileName: String,
    val publisher: String,
    val backgroundColor: Int,
    val isExternalLinksInWebViewAllowed: Boolean,
    val host: String?,
    val localization: Localization?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectId)
        parcel.writeString(fileName)
        parcel.writeString(publisher)
        parcel.writeInt(backgroundColor)
        // The boolean is stored as a byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(if (isExternalLinksInWebViewAllowed) 1 else 0)
        parcel.writeString(host)
        // A null localization is allowed, and it reads back as null through Localization's class
        // loader.
        parcel.writeParcelable(localization, flags)
    }

    override fun toString(): String {
        return "ShowOptions(projectId='$projectId', fileName='$fileName', publisher='$publisher', host='$host', backgroundColor=$backgroundColor, isExternalLinksInWebViewAllowed=$isExternalLinksInWebViewAllowed, localization=$localization)"
    }

    companion object CREATOR : Parcelable.Creator<ShowOptions> {
        override fun createFromParcel(parcel: Parcel): ShowOptions {
            return ShowOptions(
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readInt(),
                parcel.readByte().toInt() != 0,
                parcel.readString(),
                parcel.readParcelable(Localization::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<ShowOptions?> {
            return arrayOfNulls(size)
        }
    }
}
