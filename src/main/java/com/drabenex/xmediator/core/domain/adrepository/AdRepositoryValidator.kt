/*
 * Answers whether a placement id is configured for one ad cache type, reading the ad repository
 * configuration from SessionParamsRepository on each call.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository

class AdRepositoryValidator(private val adCacheType: AdCacheType) {
    /**
     * Configs are matched by the string form of the cache type. With the fallback both placement
     * lists are empty, so the answer is false.
     */
    fun containsPlacement(placementId: String): Boolean {
        // Falls back to a default configuration with no placements when none matches the cache type
        val configuration = SessionParamsRepository.adRepositoryConfig.adTypeConfigs
            .firstOrNull { it.adCacheType.toString() == adCacheType.toString() }
            ?: AdTypeConfig(
                listOf(),
                listOf(),
                CacheRange(2, 4),
                Retry(3000, 4, 2),
                Concurrency(2),
                adCacheType
            )

        // Lazy and eager placements are searched together, so it makes no difference which list
        // holds the id.
        val placements = configuration.lazyPlacements + configuration.eagerPlacements
        return placements
            .contains(Placement(placementId, showLoader = false, focusOnCache = false))
    }
}
