package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.CacheReportConfig
import com.google.gson.annotations.SerializedName

/**
 * Which phases report the caches' contents with the waterfall request, and how much of them.
 */
data class CacheReportConfigDto(
    @SerializedName("phases") val phases: List<String>?,
    @SerializedName("max_size") val maxSize: Int?,
    @SerializedName("max_partner_size") val maxPartnerSize: Int?,
    @SerializedName("partner_filter") val partnerFilter: List<String>?,
) {
    fun toCacheConfig() = CacheReportConfig(phases ?: emptyList(), maxSize, maxPartnerSize, partnerFilter)
}
