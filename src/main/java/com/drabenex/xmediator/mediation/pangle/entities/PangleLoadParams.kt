/*
 * Turns the per-load params map into a placement id plus a Consent, in the same way the init
 * params are parsed. The result is wrapped in Either. An absent, non-String or blank placement id
 * logs the params and yields InvalidConfiguration. Consent is read again from each load's map, so
 * the flags of each request travel with that load.
 */
package com.drabenex.xmediator.mediation.pangle.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleCategory

class PangleLoadParams(
    val placementId: String,
    val consent: Consent
) {
    /**
     * Two load params are equal only when both the placement id and the consent match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PangleLoadParams) return false

        if (placementId != other.placementId) return false
        if (consent != other.consent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = placementId.hashCode()
        result = 31 * result + consent.hashCode()
        return result
    }

    override fun toString(): String {
        return "PangleLoadParams(placementId=$placementId, consent=$consent)"
    }

    companion object {
        private const val PLACEMENT_ID = "placement_id"

        fun fromParams(params: Map<String, Any?>): Either<AdapterLoadError, PangleLoadParams> {
            val placementId = params[PLACEMENT_ID] as? String
            // This runs before the placement check, so it can still set the shared vendor id on a
            // call that fails.
            val consent = Consent.fromParams(params)

            // A placement id of "" or whitespace fails the same way as null.
            return if (!placementId.isNullOrBlank()) {
                success(
                    PangleLoadParams(
                        placementId = placementId,
                        consent = consent
                    )
                )
            } else {
                XMediatorLogger.error(Category.pangleCategory()) { "Invalid Pangle load params: $params" }
                error(AdapterLoadError.InvalidConfiguration)
            }
        }
    }
}
