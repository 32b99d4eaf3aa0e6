/*
 * Holds the placement, the optional bid payload and the test flag for one ad request. parse builds
 * the value from an untyped parameter map and returns either the params or a load error.
 */
package com.drabenex.xmediator.mediation.facebook

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class FacebookLoadParams(

    val placementId: String,

    val payload: String?,

    val isTest: Boolean

) {
    companion object {
        fun parse(params: Map<*, *>): Either<AdapterLoadError, FacebookLoadParams> {
            val placementId = params["placement_id"] as String?
            val payload = params["payload"] as String?
            val isTest = (params["test"] as String?)?.toBoolean() ?: false

            // A null, empty or whitespace-only placement_id yields InvalidConfiguration; payload
            // may stay null.
            return if (placementId.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                FacebookLoadParams(placementId, payload, isTest).success()
            }
        }
    }
}
