package com.drabenex.xmediator.mediation.moloco.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * One Moloco instance: its ad unit and, for a bidding instance, the bid response to load.
 */
class MolocoLoadParams(val adUnitId: String, val bidResponse: String?) {
    /** The banner adapter's name for the bid response. */
    val adm: String? get() = bidResponse

    companion object {
        fun parse(params: Map<String, Any?>): Either<AdapterLoadError, MolocoLoadParams> {
            val adUnitId = params["ad_unit_id"] as? String
            // An empty ad unit id is kept: the SDK then fails the load, and the waterfall moves on.
            return if (adUnitId == null) {
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                success(MolocoLoadParams(adUnitId, params["adm"] as? String))
            }
        }
    }
}
