/*
 * Holds the values a waterfall resolver is built with: factories for adapter loaders and instance
 * cache services, a time provider for measurements, the ad repository validator, and the uuid, ad
 * type and optional banner size, with no behavior of its own.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryValidator
import com.drabenex.xmediator.core.domain.cache.AdInstanceCacheServiceFactory
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoaderFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

class WaterfallResolverDependencies(
    val adapterLoaderFactory: AdapterLoaderFactory,
    val adInstanceCacheServiceFactory: AdInstanceCacheServiceFactory,
    val timeMeasurementTimeProvider: TimeProvider,
    val adRepositoryValidator: AdRepositoryValidator,
    val uuid: String,
    val adType: AdType,
    val bannerSize: Banner.Size?
)
