package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdContext
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.logging.Category

internal object ResultMapper {
    val logTag = Category("AD-REPO-CACHE")

    /**
     * Returns null when the waterfall has no successful instance. The value comes from the
     * winner's ecpm and currency. requestId is filled from the waterfall's placementId.
     */
    fun LoadableResult.toCacheableAd(): CacheableAd? =
        waterfallResult.findSuccess()?.let { result ->
            val instance = AdInstance(
                id = result.instance.id,
                placement = result.instance.placement,
                value = InstanceValue(
                    amount = result.ecpm,
                    currencyCode = result.instance.currencyCode
                ),
                requestId = this.waterfallResult.placementId
            )
            // The loadable kept here is what ObservableAdCache compares to spot duplicates and
            // what it destroys on eviction.
            val context = AdContext(
                loadable = loadable,
                waterfallResult = waterfallResult
            )
            CacheableAd(
                instance = instance,
                context = context
            )
        }
}
