/*
 * Turns a loose parameter map into simulated adapter init settings, and always returns success,
 * whatever the map holds.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class AdSimulationInitParams(
    val initFailed: Boolean,
    val initTime: Long
) {
    companion object {
        fun createFrom(parameters: Map<String, Any>): Either<AdapterLoadError.InvalidConfiguration, AdSimulationInitParams> {
            // A missing key becomes the text "null", so an absent value, or any text other than
            // "true" (in any letter case), gives false.
            val parsedInitFailed = parameters["init_failed"].toString().toBoolean()
            // A missing or non-numeric value gives an init time of 0.
            val parsedInitTime = parameters["init_time"].toString().toLongOrNull() ?: 0L
            return AdSimulationInitParams(
                initFailed = parsedInitFailed,
                initTime = parsedInitTime
            ).success()
        }
    }
}
