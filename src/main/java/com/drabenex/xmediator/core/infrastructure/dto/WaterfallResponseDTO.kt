/*
 * Holds a parsed waterfall response: the waterfall id, timing values, confidence, the instance
 * list and optional extras such as fast impression instances, a next phase and a cache reason. The
 * companion builds a copy that swaps in another instance list and marks the result with its own
 * cache reason.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.internal.PhaseDto

data class WaterfallResponse(
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("auto_refresh") val autoRefresh: Long?,
    @SerializedName("auto_load_delay") val autoLoadDelay: Long?,
    @SerializedName("confidence") val confidence: ConfidenceDTO?,
    @SerializedName("instances") val instances: List<WaterfallInstanceDto>,
    @SerializedName("notify_params") val notifyParams: Map<String, Any>?,
    @SerializedName("fast_impression_instances") val fastImpressionInstances: List<WaterfallInstanceDto>?,
    @SerializedName("next_phase") val nextPhase: PhaseDto?,
    @SerializedName("sbic") val sbic: Boolean?,
    @SerializedName("cache_reason") val cacheReason: String?,
) {
    /**
     * The id, timings, confidence, notify params and sbic carry over unchanged. The confidence
     * object and notify params map are passed by reference, so the copy shares them with the
     * source response.
     */
    companion object {
        /**
         * Copies the response with the given instances, without fast impression
         * instances or next phase, and with cache reason "cr".
         */
        fun copyWithInstances(
            waterfallResponse: WaterfallResponse,
            instances: List<WaterfallInstanceDto>,
        ) = WaterfallResponse(
            waterfallId = waterfallResponse.waterfallId,
            autoRefresh = waterfallResponse.autoRefresh,
            autoLoadDelay = waterfallResponse.autoLoadDelay,
            confidence = waterfallResponse.confidence,
            instances = instances,
            notifyParams = waterfallResponse.notifyParams,
            fastImpressionInstances = null,
            nextPhase = null,
            sbic = waterfallResponse.sbic,
            cacheReason = "cr",
        )
    }
}
