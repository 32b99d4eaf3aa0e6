/*
 * Turns a finished waterfall result into a cacheable ad and supplies the log category used by the
 * ad cache's logging.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdContext
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.weldedor.android.xmediator.core.internal.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.logging.Category

internal object ResultMapper {
    val logTag = Category("AD-REPO-CACHE")

    /**
     * Returns null when the outcome has no success. Otherwise the instance takes its name, id and
     * priority from the winning result, its ecpm, and the outcome's placement id.
     */
    fun LoadableResult.toCacheableAd(): CacheableAd? =
        outcome.findSuccess()?.let { result ->
            val instance = AdInstance(
                name = result.information.name,
                instanceId = result.information.instanceId,
                instanceValue = InstanceValue(
                    ecpm = result.ecpm,
                    priority = result.information.priority
                ),
                placementId = outcome.placementId
            )
            // The context keeps the loadable, which the cache uses to spot duplicates and to
            // destroy evicted ads, along with the whole outcome.
            val context = AdContext(
                loadable = loadable,
                waterfallResult = outcome
            )
            CacheableAd(
                instance = instance,
                context = context
            )
        }
}
