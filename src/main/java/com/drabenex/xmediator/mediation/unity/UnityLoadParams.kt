/*
 * Extracts the placement id and the optional ad markup or markup URL needed to load a Unity ad,
 * and fails with InvalidConfiguration when the placement id is absent or blank.
 */
package com.drabenex.xmediator.mediation.unity

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class UnityLoadParams(
    val placementId: String,
    val adString: String?,
    val adStringUrl: String?,
) {

    companion object {
        fun fromMap(params: Map<String, Any?>): Either<AdapterLoadError, UnityLoadParams> {
            // Unlike UnityInitParams, values are cast rather than converted, so a non-string value
            // here throws ClassCastException instead of producing an error result.
            val placementId = params["placement_id"] as String?
            val adString = params["adm"] as String?
            val adStringUrl = params["adm_url"] as String?

            return if (placementId != null && placementId.isNotBlank()) {
                success(
                    value = UnityLoadParams(placementId, adString, adStringUrl)
                )
            } else {
                val error = AdapterLoadError.InvalidConfiguration
                error(error)
            }
        }
    }
}
