/*
 * Immutable MRGSAgeRangeResponse that runs the builder block once in init and copies its six
 * values into read-only properties.
 */
package games.my.mrgs.age.gate.internal

import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse

internal class AgeRangeResponseImpl(
    block: AgeRangeResponseBuilder.() -> Unit,
) : MRGSAgeRangeResponse {
    override val userLegalStatus: MRGSAgeRangeLegalStatus
    override val installId: String?
    override val userId: String?
    override val ageLower: Int?
    override val ageUpper: Int?
    override val mostRecentApprovalDate: Long?

    init {
        val builder = AgeRangeResponseBuilder().apply {
            // Set before the block runs, so a block that never assigns legalStatus yields EMPTY.
            legalStatus = MRGSAgeRangeLegalStatus.EMPTY
            block(this)
        }
        userLegalStatus = builder.legalStatus
        installId = builder.installId
        userId = builder.userId
        ageLower = builder.ageLower
        ageUpper = builder.ageUpper
        mostRecentApprovalDate = builder.mostRecentApprovalDate
    }

    /**
     * Prints all six values, including installId and userId.
     */
    override fun toString(): String =
        "MRGSAgeRangeResponse(userLegalStatus=$userLegalStatus, installId=$installId, userId=$userId, " +
            "ageLower=$ageLower, ageUpper=$ageUpper, mostRecentApprovalDate=$mostRecentApprovalDate)"
}
