package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.CacheState
import com.drabenex.xmediator.core.domain.adrepository.entities.CachesState
import com.google.gson.annotations.SerializedName

/**
 * What the ad cache and the instance cache hold when a waterfall is asked for.
 */
data class CachesStateDto(
    @SerializedName("ar") val adRepository: CacheStateDto?,
    @SerializedName("sbic") val instanceCaching: CacheStateDto?,
) {
    data class CacheStateDto(
        @SerializedName("size") val size: Int,
        @SerializedName("instances") val instances: List<CacheInstanceDto>,
    )

    data class CacheInstanceDto(
        @SerializedName("id") val id: String,
        @SerializedName("partner") val partner: String,
        @SerializedName("ecpm") val ecpm: Float,
        @SerializedName("priority") val priority: Int,
    )

    companion object {
        fun fromCachesState(state: CachesState?): CachesStateDto? = state?.let {
            CachesStateDto(it.adCacheState?.toDto(), it.instanceCacheState?.toDto())
        }

        private fun CacheState.toDto() =
            CacheStateDto(size, instances.map { CacheInstanceDto(it.id, it.partner, it.ecpm, it.priority) })
    }
}
