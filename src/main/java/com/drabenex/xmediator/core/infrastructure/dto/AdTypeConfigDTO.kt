package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.google.gson.annotations.SerializedName

/**
 * Properties are mutable so they can be changed after parsing. min and max go into CacheRange and
 * parallelism into Concurrency with no checks here.
 */
data class AdTypeConfigDTO(
    @SerializedName("min") var minCache: Int,
    @SerializedName("max") var maxCache: Int,
    @SerializedName("eager_placements") var eagerPlacements: List<PlacementDTO>?,
    @SerializedName("lazy_placements") var lazyPlacements: List<PlacementDTO>?,
    @SerializedName("parallelism") var parallelism: Int,
    @SerializedName("retry") var retryDTO: RetryDTO?,
) {
    /**
     * Missing placement lists become empty lists. A missing retry block falls back to delay 3000,
     * 4 max attempts and back-off multiplier 2.
     */
    fun toEntity(adCacheType: AdCacheType) =
        com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig(
            eagerPlacement = eagerPlacements?.map {
                // Both flags absent gives a non-rewarded, non-video placement. isVideo true with
                // no isRewarded gives a rewarded video placement. An explicit isRewarded false
                // still wins.
                Placement(
                    id = it.id,
                    isVideo = it.isVideo ?: false,
                    // falls back to the video flag when not set
                    isRewarded = it.isRewarded ?: it.isVideo ?: false,
                )
            } ?: emptyList(),
            lazyPlacements = lazyPlacements?.map {
                // Same mapping as eager placements, so change both together.
                Placement(
                    id = it.id,
                    isVideo = it.isVideo ?: false,
                    // falls back to the video flag when not set
                    isRewarded = it.isRewarded ?: it.isVideo ?: false,
                )
            } ?: emptyList(),
            cacheRange = CacheRange(minCache, maxCache),
            retryPolicy = retryDTO?.toRetryPolicy() ?: Retry(
                delay = 3000L,
                maxAttempts = 4,
                backOffMultiplier = 2
            ),
            concurrency = Concurrency(parallelism),
            adCacheType = adCacheType
        )
}
