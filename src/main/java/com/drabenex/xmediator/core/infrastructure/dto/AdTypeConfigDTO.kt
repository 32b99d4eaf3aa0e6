/*
 * Holds one ad type's cache settings as read from JSON and turns them into the domain AdTypeConfig
 * through toEntity, which the caller gives the ad cache type. Null placement lists become empty
 * lists and missing placement flags become false. A missing retry block falls back to a fixed
 * Retry policy. The min and max values form the CacheRange, and parallelism becomes the
 * Concurrency.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.internal.PlacementDto as PlacementDTO

data class AdTypeConfigDTO(
    @SerializedName("min") var minCache: Int,
    @SerializedName("max") var maxCache: Int,
    @SerializedName("eager_placements") var eagerPlacements: List<PlacementDTO>?,
    @SerializedName("lazy_placements") var lazyPlacements: List<PlacementDTO>?,
    @SerializedName("parallelism") var parallelism: Int,
    @SerializedName("retry") var retryDTO: RetryDTO?,
) {
    /**
     * Eager and lazy placements are mapped the same way, so a change to one mapping needs the same
     * change to the other.
     */
    fun toEntity(adCacheType: AdCacheType) =
        com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig(
            eagerPlacements = eagerPlacements?.map {
                // Both flags absent give a placement with neither flag set.
                Placement(
                    id = it.placementId,
                    showLoader = it.singleLoad ?: false,
                    focusOnCache = it.fillOnClose ?: false,
                )
            } ?: emptyList(),
            lazyPlacements = lazyPlacements?.map {
                Placement(
                    id = it.placementId,
                    showLoader = it.singleLoad ?: false,
                    focusOnCache = it.fillOnClose ?: false,
                )
            } ?: emptyList(),
            cacheConfiguration = CacheRange(minCache, maxCache),
            retry = retryDTO?.toRetryPolicy() ?: Retry(
                3000L,
                4,
                2
            ),
            concurrency = Concurrency(parallelism),
            adCacheType = adCacheType
        )
}
