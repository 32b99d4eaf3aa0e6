package com.drabenex.xmediator.core.infrastructure.dto.notification

import com.google.gson.annotations.SerializedName

/**
 * How many ads one cache type holds.
 */
data class CacheStatusDto(
    @SerializedName("count") val adCount: Int,
)
