/*
 * Groups the twelve collaborators an ad repository works with into one holder that is passed
 * around as a single object. These cover waterfall loading, coroutine dispatchers, a clock, stats
 * and global stat reporting, app and device details, user properties, app status, consent, a cache
 * registry and the record of discarded cached instances.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.utils.AppDispatchers

/**
 * It has no behaviour of its own. Every field is a read-only reference fixed at construction, so
 * every reader of this object sees the same collaborator instances.
 */
class AdRepoDependencies(
    val waterfallRepository: WaterfallLoader,
    val dispatchers: AppDispatchers,
    val timeProvider: TimeProvider,
    val statsRepository: StatsRepositoryDefault2,
    val appDetails: AppDetails,
    val deviceProvider: DeviceProvider,
    val userPropertiesService: UserPropertiesServiceWrapper,
    val appStatusProvider: AppStatusProvider,
    val cmpEnrichedConsentRepository: ConsentRepository,
    val globalStatsReporter: GlobalStatService,
    val adCacheServiceFactory: AdCacheRegistry,
    val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository
)
