package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallInstanceDto
import com.google.gson.annotations.SerializedName

/**
 * A placement's waterfall as kept on disk: its instances without the prebid partners' ones.
 */
internal data class CachedWaterfallDto(
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("auto_refresh") val autoRefresh: Long?,
    @SerializedName("auto_load_delay") val autoLoadDelay: Long?,
    @SerializedName("confidence_threshold") val confidenceThreshold: Long?,
    @SerializedName("confidence_timeout") val confidenceTimeout: Long?,
    @SerializedName("instances") val instances: List<WaterfallInstanceDto>,
    @SerializedName("notify_params") val notifyParams: Map<String, Any>,
)
