/*
 * Declares a per-ad-type cache contract: handleEvent receives configuration events, fetchAd
 * suspends until it yields a loadable result or a waterfall error, and invalidate takes a
 * placement id.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

interface AdCache {
    fun handleEvent(data: AdTypeConfig): Unit?

    suspend fun fetchAd(data: AdLoadData): Either<WaterfallError, LoadableResult>

    fun invalidate(placementId: String)
}
