/*
 * Gson-mapped top-level response of the debugging-suite init call, holding the app key, A/B tests,
 * networks keyed by id, mediators and placements.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.DebuggingSuiteInitResponse

internal data class DebuggingSuiteInitResponseDTO(

    @SerializedName("med_app_key")
    val appKey: String,

    @SerializedName("abs")
    val abTests: List<ABTestDTO>,

    @SerializedName("networks")
    val networks: Map<String, NetworkDTO>,

    @SerializedName("mediators")
    val mediators: List<MediatorDTO>,

    @SerializedName("placements")
    val placements: PlacementsDTO
) {
    /**
     * Hands each collection to its extension converter in DebuggingSuiteInitResponseDTOKt and
     * passes the app key through unchanged, so the result holds only domain types.
     */
    fun toDebuggingSuiteInitResponse(): DebuggingSuiteInitResponse {
        return DebuggingSuiteInitResponse(
            appKey = appKey,
            abTests = abTests.toABTests(),
            networks = networks.toNetworks(),
            mediators = mediators.toMediators(),
            placements = placements.toPlacements()
        )
    }
}
