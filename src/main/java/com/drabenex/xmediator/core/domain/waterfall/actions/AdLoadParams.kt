/*
 * Bundles the loader and cache factories, the timing provider, and the uuid, ad type and optional
 * banner size of one ad load into a single read-only holder.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.cache.AdInstanceCacheServiceFactory
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class AdLoadParams(
    val adapterLoaderFactory: AdapterLoaderFactory,
    val adInstanceCacheServiceFactory: AdInstanceCacheServiceFactory,
    val timeMeasurementTimeProvider: TimeProvider,
    val uuid: String,
    val adType: AdType,
    val bannerSize: Banner.Size?,
)
