/*
 * Describes one cached waterfall as a record Gson maps to JSON, each property bound to its
 * annotated snake_case key.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallInstanceDto
import com.google.gson.annotations.SerializedName

/**
 * Only id and instances are non-null; the numeric settings and notify params may be missing.
 */
data class CachedWaterfallDTO(
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("auto_refresh") val autoRefresh: Long?,
    @SerializedName("auto_load_delay") val autoloadDelay: Long?,
    @SerializedName("confidence_threshold") val confidenceThreshold: Long?,
    @SerializedName("confidence_timeout") val confidenceTimeout: Long?,
    @SerializedName("instances") val instances: List<WaterfallInstanceDto>,
    @SerializedName("notify_params") val notifyParams: Map<String, Any>?,
)
