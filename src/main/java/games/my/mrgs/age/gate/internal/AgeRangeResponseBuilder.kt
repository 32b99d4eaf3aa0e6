package games.my.mrgs.age.gate.internal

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
}
