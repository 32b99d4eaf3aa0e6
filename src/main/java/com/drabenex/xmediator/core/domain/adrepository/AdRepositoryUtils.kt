/*
 * Repository helpers: createAdBuffer builds a RetryService whose callback logs each placement id
 * it is given, tagged with the ad cache type, and reportAdLoad does that logging.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.utils.logDebug
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.domain.buffer.RetryService
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState

internal fun identity(s: String): String = s

/**
 * Each buffer gets its own new AppVisibilityState.
 */
internal fun createAdBuffer(
    dispatchers: AppDispatchers,
    adCacheType: AdCacheType,
): RetryService =
    RetryService(AppVisibilityState(), dispatchers) { text: String -> reportAdLoad(adCacheType, text) }

internal fun reportAdLoad(
    adCacheType: AdCacheType,
    placementId: String,
) {
    logDebug("$adCacheType(filler)") { "Loading ad for placement $placementId" }
}
