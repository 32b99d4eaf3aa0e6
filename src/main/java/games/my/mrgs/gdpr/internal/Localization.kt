/*
 * Holds the dialog text strings for one language, parsed from a JSON object, and passes between
 * Android components as a Parcelable. Only the raw JSON string goes into the parcel.
 * createFromParcel parses that string again and reruns the constructor, so every field is rebuilt
 * from the same keys.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

internal class Localization : Parcelable {
    /**
     * The source object is kept so writeToParcel can serialize it whole instead of writing each
     * field.
     */
    val json: JSONObject

    val language: String
    val gdprHeader: String
    val gdprUpdateHeader: String
    val gdprText: String
    val gdprUpdateText: String
    val gdprUpdateCheckBox: String
    val gdprAdvertisingText: String
    val gdprAdvertisingCheckBox: String
    val gdprSubmitButton: String
    val gdprContinueButton: String
    val gdprPublisherUpdateText: String

    internal constructor(json: JSONObject) {
        this.json = json
        // Lowercasing means a value such as "EN" is stored as "en".
        language = json.optString("language").lowercase()
        // optString gives an empty string for any missing key, so none of these fields is ever
        // null.
        gdprHeader = json.optString("gdpr_header")
        gdprUpdateHeader = json.optString("gdpr_update_header")
        gdprText = json.optString("gdpr_text")
        gdprUpdateText = json.optString("gdpr_update_text")
        gdprUpdateCheckBox = json.optString("gdpr_update_check_box")
        gdprAdvertisingText = json.optString("gdpr_advertising_text")
        gdprAdvertisingCheckBox = json.optString("gdpr_advertising_check_box")
        gdprSubmitButton = json.optString("gdpr_submit_button")
        gdprContinueButton = json.optString("gdpr_continue_button")
        gdprPublisherUpdateText = json.optString("gdpr_publisher_update_text")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    companion object CREATOR : Parcelable.Creator<Localization> {
        override fun createFromParcel(parcel: Parcel): Localization {
            // A null string from the parcel becomes "", which JSONObject rejects with a
            // JSONException.
            return Localization(JSONObject(parcel.readString().orEmpty()))
        }

        override fun newArray(size: Int): Array<Localization?> {
            return arrayOfNulls(size)
        }
    }
}
