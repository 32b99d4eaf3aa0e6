package games.my.mrgs.age.gate.internal

import android.database.Cursor
import android.os.Bundle
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.AgeSignalsVerificationStatus
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import org.json.JSONObject

/**
 * Values of an AgeRangeResponseImpl while it is being built.
 */
internal class AgeRangeResponseBuilder {
    var legalStatus: MRGSAgeRangeLegalStatus = MRGSAgeRangeLegalStatus.EMPTY
    var installId: String? = null
    var userId: String? = null
    var ageLower: Int? = null
    var ageUpper: Int? = null
    var mostRecentApprovalDate: Long? = null

    /** Reads back a response saved by AgeGateStorage.saveResponse. */
    fun restore(status: MRGSAgeRangeLegalStatus, json: JSONObject) {
        legalStatus = status
        installId = json.optString("installId").ifEmpty { null }
        userId = json.optString("userId").ifEmpty { null }
        ageLower = if (json.has("ageLower")) json.optInt("ageLower") else null
        ageUpper = if (json.has("ageUpper")) json.optInt("ageUpper") else null
        mostRecentApprovalDate = if (json.has("mostRecentApprovalDate")) json.optLong("mostRecentApprovalDate") else null
    }

    /** Reads Google Play's answer; a missing status means the store has nothing to say. */
    fun fromAgeSignals(result: AgeSignalsResult) {
        legalStatus = legalStatusOf(result.userStatus())
        installId = result.installId()
        ageLower = result.ageLower()
        ageUpper = result.ageUpper()
        mostRecentApprovalDate = result.mostRecentApprovalDate()?.time
    }

    /** Reads the first row of a store's age range provider: its status code and bounds. */
    fun fromCursor(cursor: Cursor) {
        legalStatus = legalStatusOf(cursor.intOrNull("userStatus"))
        installId = cursor.getColumnIndex("installId").takeIf { it >= 0 }?.let { cursor.getString(it) }
        userId = cursor.getColumnIndex("userId").takeIf { it >= 0 }?.let { cursor.getString(it) }
        ageLower = cursor.intOrNull("ageLower")
        ageUpper = cursor.intOrNull("ageUpper")
    }

    /** Reads the Galaxy Store's age signal bundle. */
    fun fromBundle(bundle: Bundle) {
        legalStatus = legalStatusOf(if (bundle.containsKey("userStatus")) bundle.getInt("userStatus") else null)
        installId = bundle.getString("installId")
        userId = bundle.getString("userId")
        ageLower = if (bundle.containsKey("ageLower")) bundle.getInt("ageLower") else null
        ageUpper = if (bundle.containsKey("ageUpper")) bundle.getInt("ageUpper") else null
    }

    private fun Cursor.intOrNull(column: String): Int? =
        getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getInt(it) }

    private fun legalStatusOf(status: Int?): MRGSAgeRangeLegalStatus = when (status) {
        null -> MRGSAgeRangeLegalStatus.EMPTY
        AgeSignalsVerificationStatus.VERIFIED -> MRGSAgeRangeLegalStatus.VERIFIED
        AgeSignalsVerificationStatus.SUPERVISED -> MRGSAgeRangeLegalStatus.SUPERVISED
        AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING -> MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING
        AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED -> MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED
        else -> MRGSAgeRangeLegalStatus.UNKNOWN
    }
}
