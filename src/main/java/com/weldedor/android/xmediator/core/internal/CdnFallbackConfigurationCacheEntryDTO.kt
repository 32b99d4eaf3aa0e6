/*
 * Gson shape of a cached fallback entry holding keyed configurations, an init response, save time
 * and TTL in seconds, all nullable.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class CdnFallbackConfigurationCacheEntryDTO(
    @SerializedName("configuration") val configuration: Map<String, ConfigurationDto>?,
    @SerializedName("init") val init: InitResponse3?,
    @SerializedName("saved_at") val savedAt: Long?,
    @SerializedName("ttl_seconds") val ttlSeconds: Long?,
)
