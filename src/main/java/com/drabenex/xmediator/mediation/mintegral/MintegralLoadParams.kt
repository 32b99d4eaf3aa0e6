/*
 * Turns a raw parameter map into Mintegral load parameters. It fails with InvalidConfiguration
 * only when unit_id is missing, is not a String, or is blank.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class MintegralLoadParams(
    val unitId: String,
    val placementId: String?,
    val rewardId: String,
    val bidToken: String?,
    val bidResponse: String?,
    val consent: Consent
) {

    companion object {
        fun fromMap(params: Map<String, Any?>): Either<AdapterLoadError.InvalidConfiguration, MintegralLoadParams> {
            // Safe casts turn values of the wrong type into null instead of throwing.
            val unitId = params["unit_id"] as? String
            val placementId = params["placement_id"] as? String
            val rewardId = (params["reward_id"] as? String).orEmpty()
            val bidToken = params["bid_token"] as? String
            val bidResponse = params["bid_response"] as? String
            val consent = Consent.fromParams(params)
            // For example, " " or a missing unit_id gives an error, while "123" gives success.
            return if (unitId.isNullOrBlank().not()) {
                // The non-null assertion holds because the blank check above already rejected
                // null.
                success(MintegralLoadParams(unitId!!, placementId, rewardId, bidToken, bidResponse, consent))
            } else {
                error(AdapterLoadError.InvalidConfiguration)
            }
        }
    }
}
