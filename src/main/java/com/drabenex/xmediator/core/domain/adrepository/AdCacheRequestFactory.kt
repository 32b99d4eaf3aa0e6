/*
 * Builds an AdPlacementProvider for each AdTypeConfig, sharing this factory's AdCollection and
 * AdCacheType and giving each its own RetryBackoff from the config's retry settings.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig

internal class AdCacheRequestFactory(
    private val adCacheService: AdCollection,
    private val adCacheType: AdCacheType
) {

    fun create(config: AdTypeConfig) =
        AdPlacementProvider(
            config,
            adCacheService,
            adCacheType,
            RetryBackoff(config.retry)
        )
}
