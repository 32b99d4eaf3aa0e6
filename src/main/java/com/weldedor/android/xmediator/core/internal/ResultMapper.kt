/*
 * Converts instance outcomes into AdEventDto records and instance errors into short string codes.
 * toResult reads shared fields from the outcome's information and adds success-only fields when
 * the outcome is an AdSuccessResult. It adds failure-only fields when the outcome is a
 * FailureResult, and encodes the error through toErrorCode.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

internal object ResultMapper {

    fun InstanceOutcome.toResult(): AdEventDto {
        val successEvent = this as? AdSuccessResult
        val failureEvent = this as? FailureResult
        val pawn = this.information

        val adId = pawn.adId
        val adNetwork = pawn.partner
        val subNetwork = successEvent?.subNetwork
        val network = pawn.mediation.key
        // Success outcomes report their mapped sub-network as the adapter name and use their own
        // ecpm; other outcomes fall back to the partner and the information's ecpm.
        val adapterNameName = if (successEvent != null) successEvent.mappedSubNetwork() else pawn.partner
        val ecpm = if (successEvent != null) successEvent.ecpm else pawn.ecpm
        val creativeId = successEvent?.creativeId
        val revenuePrecision = successEvent?.revenuePrecision
        val latency = this.latency.f()
        val responseLatency = failureEvent?.responseLatency?.f()
        val errorReported = failureEvent?.error?.let { toErrorCode(it) }

        // The ecpm chosen above must be non-null, because the !! below throws otherwise.
        return AdEventDto(
            id = adId,
            adNetwork = adNetwork,
            subNetwork = subNetwork,
            network = network,
            adapterName = adapterNameName,
            ecpm = ecpm!!,
            creativeId = creativeId,
            revenuePrecision = revenuePrecision,
            latency = latency,
            timeout = responseLatency,
            errorReported = errorReported,
            params = pawn.notifyParams,
            origin = pawn.origin?.let { AdOrigin(type = it.type.value, lifecycleId = it.lifecycleId, waterfallId = it.waterfallId, placementId = it.placementId) }
        )
    }

    /**
     * Entries that are not InstanceOutcome, including nulls, are dropped before mapping.
     */
    fun toResults(outcomes: List<*>) = outcomes.filterIsInstance<InstanceOutcome>().map { it.toResult() }

    fun toErrorCode(error: InstanceError): String {
        return when (error) {
            is InstanceError.LoadFailed -> {
                // When both parts are present they are joined with an underscore, so code 3 and
                // name NO_FILL give 3_NO_FILL. With only one part, that part is used alone, and
                // with neither the code becomes network.
                val code = if (error.adapterCode != null && error.errorName != null) {
                    "${error.adapterCode}_${error.errorName}"
                } else {
                    error.adapterCode?.toString() ?: error.errorName
                }
                code ?: "network"
            }
            InstanceError.Timeout -> "timeout"
            InstanceError.InitializationFailed -> "init"
            InstanceError.InitTimeout -> "init_timeout"
            is InstanceError.InvalidConfiguration -> "config"
            InstanceError.InvalidClassname -> "classname"
            InstanceError.UnsupportedType -> "unsupported"
            is InstanceError.Skipped -> if (error.reason == "low_memory") {
                error.reason
            } else {
                "skipped"
            }
            InstanceError.ReinitializationUnsupported -> "reinit"
            InstanceError.Unexpected -> "unexpected"
        }
    }
}
